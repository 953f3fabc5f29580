package wrapper;

import android.os.IInterface;

/** An object handed across a binder: the binder itself is all it carries. */
public interface RemoteObject extends IInterface {
}
