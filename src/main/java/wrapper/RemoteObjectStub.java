package wrapper;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** The local side of a RemoteObject: a Binder that is one. */
public class RemoteObjectStub extends Binder implements RemoteObject {
    public static final String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

    public RemoteObjectStub() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** The local object behind a binder of this process, else a RemoteObject over the binder; null stays null. */
    public static RemoteObject asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof RemoteObject) {
            return (RemoteObject) local;
        }
        return () -> binder;
    }
}
