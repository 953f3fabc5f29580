/*
 * Robolectric tests for the plumbing around a remote provider-installer interface: two binder
 * proxies, a fixed-version provider, the lookup of the module class loader and a service-binding
 * tracker. Remote is a fake Binder that enforces the interface token, then records the transaction
 * code, the wrapper binder, the module name, each argument typed by args and the count of unread
 * bytes. It replies with one fixed binder. Each test sets args before a call, so that the fake
 * reads that call's argument layout.
 */
package app.util;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.os.*;
import connection.ConnectionTracker;
import java.net.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import wrapper.RemoteObjectStub;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesPiecesTest {
    /**
     * D is the token the fake enforces, and M is the module name that each proxy call must send
     * after the wrapper.
     */
    static final String D = "some.descriptor", M = "com.google.android.gms.providerinstaller.dynamite";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Two distinct stubs let the recorded binders show which argument went where.
     */
    final RemoteObjectStub w = new RemoteObjectStub(), x = new RemoteObjectStub();

    // Records code, wrapper, module, args (i int, l long, b binder), unread bytes.
    static class Remote extends Binder {
        final List<Object> seen = new ArrayList<>();
        final IBinder answer = new Binder();
        String args;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(D);
            seen.addAll(asList(code, data.readStrongBinder(), data.readString()));
            for (char c : args.toCharArray()) {
                seen.add(c == 'i' ? data.readInt() : c == 'l' ? data.readLong() : data.readStrongBinder());
            }
            // A trailing 0 shows that the proxy wrote nothing beyond the expected arguments.
            seen.add(data.dataAvail());
            // No exception is written ahead of the answer binder, which is the order the proxy
            // reads the reply in.
            reply.writeNoException();
            reply.writeStrongBinder(answer);
            return true;
        }
    }

    @Test
    public void proxySendsModuleAndArgumentsUnderCodes2847() throws Exception {
        Remote r = new Remote();
        ProviderInstallerProxy p = new ProviderInstallerProxy(r, D);
        r.args = "i";
        assertSame(r.answer, p.queryProviderInfo(w, 6).asBinder());
        r.args = "ib";
        assertSame(r.answer, p.queryProviderInfoWithKey(w, 5, x).asBinder());
        r.args = "i";
        assertSame(r.answer, p.getProviderVersion(w, 7).asBinder());
        r.args = "il";
        assertSame(r.answer, p.initProvider(w, true, 9L).asBinder());
        // The codes run 2, 8, 4, 7. The boolean true of initProvider is recorded as the int 1,
        // followed by the long 9.
        assertEquals(asList(2, w, M, 6, 0, 8, w, M, 5, x, 0, 4, w, M, 7, 0, 7, w, M, 1, 9L, 0), r.seen);
    }

    @Test
    public void altProxyUsesCodes2And3() throws Exception {
        Remote r = new Remote();
        r.args = "ib";
        ProviderInstallerAltProxy p = new ProviderInstallerAltProxy(r, D);
        assertSame(r.answer, p.queryProviderAlt(w, 1, x).asBinder());
        // Both alternate calls share the int-then-binder layout and differ only in code: 2 for the
        // query and 3 for init.
        assertSame(r.answer, p.initProviderAlt(w, 2, x).asBinder());
        assertEquals(asList(2, w, M, 1, x, 0, 3, w, M, 2, x, 0), r.seen);
    }

    @Test
    public void fixedVersionsAreLocalGivenAndRemoteZero() {
        FixedVersionProvider f = new FixedVersionProvider(3);
        // The local version is the number given to the constructor, while the remote version is
        // always 0.
        assertEquals(3, f.getLocalVersion(app));
        assertEquals(0, f.getRemoteVersion(app, true));
    }

    @Test
    public void dynamiteLoaderComesFromOneGmsDynamiteThread() {
        // Clearing both static caches forces the lookup to create its loader thread.
        AppUtils.dynamiteClassLoader = null;
        AppUtils.dynamiteLoaderThread = null;
        AppUtils.getDynamiteClassLoader();
        Thread t = AppUtils.dynamiteLoaderThread;
        assertEquals("GmsDynamite", t.getName());
        assertEquals("dynamiteLoader", t.getThreadGroup().getName());
        ClassLoader cl = new URLClassLoader(new URL[0]);
        t.setContextClassLoader(cl);
        // After clearing only the cached loader, the lookup must reuse the same thread and return
        // that thread's context class loader. findLoaderThread must also find that thread.
        AppUtils.dynamiteClassLoader = null;
        assertSame(cl, AppUtils.getDynamiteClassLoader());
        assertSame(t, AppUtils.findLoaderThread());
    }

    @Test
    public void trackerBindsOnceAndUnbinds() {
        ComponentName c = new ComponentName(app, "app.util.Svc");
        shadowOf(app).setComponentNameAndServiceForBindService(c, new Binder());
        ServiceConnection conn = new ServiceConnection() {
            public void onServiceConnected(ComponentName n, IBinder b) {}
            public void onServiceDisconnected(ComponentName n) {}
        };
        Intent i = new Intent().setComponent(c);
        // The singleton is reset so that connections from other tests do not leak in.
        ConnectionTracker.instance = null;
        ConnectionTracker t = ConnectionTracker.getInstance();
        assertTrue(t.bindService(app, "t", i, conn, Context.BIND_AUTO_CREATE, null));
        assertEquals(asList(conn), shadowOf(app).getBoundServiceConnections());
        // A second bind of the same connection still succeeds, but the tracker keeps only one
        // entry for it.
        assertTrue(t.bindService(app, "t", i, conn, Context.BIND_AUTO_CREATE, null));
        assertEquals(asList(conn), new ArrayList<>(t.connections.keySet()));
        // Unbinding empties the tracker and passes the unbind on to the context.
        t.unbindService(app, conn);
        assertTrue(t.connections.isEmpty());
        assertEquals(asList(conn), shadowOf(app).getUnboundServiceConnections());
    }
}
