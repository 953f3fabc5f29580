/*
 * Client-side binder proxy with four remote calls. Each builds a request Parcel from zza() and
 * writes a wrapper object, then a fixed module name string, then its own arguments. It sends the
 * parcel through zzB with its own number (2, 8, 4 or 7) and turns the reply's strong binder into a
 * RemoteObject through RemoteObjectStub.asInterface before recycling the reply. Parcels are read
 * by position, so each write order must match the receiver.
 */
package app.util;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.common.zza;
import com.google.android.gms.internal.common.zzc;

import wrapper.RemoteObject;
import wrapper.RemoteObjectStub;

public final class ProviderInstallerProxy extends zza {
    public final RemoteObject queryProviderInfo(RemoteObjectStub wrapper, int version) throws RemoteException {
        Parcel data = zza();
        zzc.zzf(data, wrapper);
        data.writeString("com.google.android.gms.providerinstaller.dynamite");
        data.writeInt(version);
        Parcel reply = zzB(2, data);
        RemoteObject result = RemoteObjectStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    /**
     * Same arguments as queryProviderInfo plus an extra object written after the version, sent
     * with 8.
     */
    public final RemoteObject queryProviderInfoWithKey(RemoteObjectStub wrapper, int version, RemoteObjectStub extra) throws RemoteException {
        Parcel data = zza();
        zzc.zzf(data, wrapper);
        data.writeString("com.google.android.gms.providerinstaller.dynamite");
        data.writeInt(version);
        zzc.zzf(data, extra);
        Parcel reply = zzB(8, data);
        RemoteObject result = RemoteObjectStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    /**
     * Same argument layout as queryProviderInfo, but sent with 4 instead of 2.
     */
    public final RemoteObject getProviderVersion(RemoteObjectStub wrapper, int version) throws RemoteException {
        Parcel data = zza();
        zzc.zzf(data, wrapper);
        data.writeString("com.google.android.gms.providerinstaller.dynamite");
        data.writeInt(version);
        Parcel reply = zzB(4, data);
        RemoteObject result = RemoteObjectStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    /**
     * After the wrapper and module string, the boolean is passed to zzc.zzc and a long follows
     * instead of a version; sent with 7.
     */
    public final RemoteObject initProvider(RemoteObjectStub wrapper, boolean option, long time) throws RemoteException {
        Parcel data = zza();
        zzc.zzf(data, wrapper);
        data.writeString("com.google.android.gms.providerinstaller.dynamite");
        zzc.zzc(data, option);
        data.writeLong(time);
        Parcel reply = zzB(7, data);
        RemoteObject result = RemoteObjectStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public ProviderInstallerProxy(IBinder iBinder, String str) {
        super(iBinder, str);
    }
}
