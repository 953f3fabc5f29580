/*
 * Client-side binder proxy that marshals two remote calls into a Parcel and turns the binder in
 * the reply into a RemoteObject through RemoteObjectStub.asInterface. Both methods write the same
 * arguments in the same order: a wrapper object, a fixed module name string, the version and an
 * extra object. They differ only in the number passed to zzB, 2 or 3. The reply parcel is recycled
 * once its binder has been read.
 */
package app.util;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.common.zza;
import com.google.android.gms.internal.common.zzc;

import wrapper.RemoteObject;
import wrapper.RemoteObjectStub;

public final class ProviderInstallerAltProxy extends zza {
    /**
     * Parcel fields are read back by position, so this write order must match what the receiving
     * side reads.
     */
    public final RemoteObject queryProviderAlt(RemoteObjectStub wrapper, int version, RemoteObjectStub extra) throws RemoteException {
        Parcel data = zza();
        zzc.zzf(data, wrapper);
        data.writeString("com.google.android.gms.providerinstaller.dynamite");
        data.writeInt(version);
        zzc.zzf(data, extra);
        Parcel reply = zzB(2, data);
        RemoteObject result = RemoteObjectStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final RemoteObject initProviderAlt(RemoteObjectStub wrapper, int version, RemoteObjectStub extra) throws RemoteException {
        Parcel data = zza();
        zzc.zzf(data, wrapper);
        data.writeString("com.google.android.gms.providerinstaller.dynamite");
        data.writeInt(version);
        zzc.zzf(data, extra);
        Parcel reply = zzB(3, data);
        RemoteObject result = RemoteObjectStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public ProviderInstallerAltProxy(IBinder iBinder, String str) {
        super(iBinder, str);
    }
}
