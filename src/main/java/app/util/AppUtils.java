/*
 * Static helpers used across the app: value appending, one step of a timeout-queue wait,
 * permission and app-op checks, a device snapshot built from display, memory, storage, Wi-Fi and
 * network data, a slide animator for leanback transitions, log-tag and trace checks, protocol
 * parsing, chain joining, and lazy lookup of a loader thread's class loader. Most helpers stand
 * alone. The shared state is the four static fields, which cache the reflected trace method with
 * its tag, and the loader thread with its class loader. Class loader lookup flows from
 * getDynamiteClassLoader to loadDynamiteClassLoader to findLoaderThread, each synchronized on the
 * class.
 */
package app.util;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Path;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.os.Trace;
import android.provider.Settings;
import android.transition.TransitionValues;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import androidx.leanback.transition.FadeAndShortSlide;

import app.batch.ListHelpers;

import chain.Chain;
import chain.ChainElement;
import chain.ChainFolder;
import chain.EmptyChain;

import collector.Collector;
import collector.CollectorImpl;

import com.rushos.tv.R;

import compat.AppOpsApi23;
import compat.AppOpsApi29;

import device.DeviceInfo;

import functions.Callback;

import http.HttpProtocol;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import lang.ErrorHelper;

import objects.ObjectEquality;

import text.TextClean;

import timeout.PendingTimeout;

public abstract class AppUtils {
    /**
     * Set once getDynamiteClassLoader gets a non-null loader; volatile so other threads see the
     * stored value. A null result is not kept, so the lookup is retried on the next call.
     */
    public static volatile ClassLoader dynamiteClassLoader;
    /**
     * Loader thread found or started by findLoaderThread, kept so later lookups skip the
     * thread-group scan.
     */
    public static volatile Thread dynamiteLoaderThread;
    /**
     * Value of Trace's TRACE_TAG_APP field read by reflection, passed to isTagEnabled on every
     * reflective call.
     */
    public static long traceTag;
    /**
     * Reflected Trace.isTagEnabled(long); while it is null, isTraceEnabled first tries the public
     * Trace.isEnabled().
     */
    public static Method isTagEnabledMethod;

    /**
     * A non-null transform wins and its result is cast to CharSequence; otherwise null and
     * CharSequence values go in as they are, a Character as one char, and anything else through
     * toString(). A null obj with no transform appends the text null, as StringBuilder does for a
     * null CharSequence.
     */
    public static void appendValue(StringBuilder sb, Object obj, Callback transform) throws IOException {
        if (transform != null) {
            sb.append((CharSequence) transform.invoke(obj));
        } else if (obj == null || obj instanceof CharSequence) {
            sb.append((CharSequence) obj);
        } else if (obj instanceof Character) {
            sb.append(((Character) obj).charValue());
        } else {
            sb.append((CharSequence) obj.toString());
        }
    }

    // Waits for the next timeout in the queue; returns the expired node, the head after an idle wait, or null.
    public static PendingTimeout awaitTimeout() throws InterruptedException {
        // The head acts as a sentinel: the node right after it is the one whose deadline is waited
        // on. getClass() throws NullPointerException if the head is missing.
        PendingTimeout head = PendingTimeout.head;
        head.getClass();
        PendingTimeout node = head.next;
        // Empty queue: wait up to idleTimeoutMillis. If a node arrived meanwhile, or the wait
        // ended before idleTimeoutNanos had passed, null is returned so the caller loops. Only a
        // full idle wait with the queue still empty returns the head itself, which the caller can
        // tell apart from an expired node.
        if (node == null) {
            long startNanos = System.nanoTime();
            PendingTimeout.condition.await(PendingTimeout.idleTimeoutMillis, TimeUnit.MILLISECONDS);
            PendingTimeout currentHead = PendingTimeout.head;
            currentHead.getClass();
            if (currentHead.next != null || System.nanoTime() - startNanos < PendingTimeout.idleTimeoutNanos) {
                return null;
            }
            return PendingTimeout.head;
        }
        // Example: a deadline 5,000,000 ns ahead gives waitNanos 5,000,000, so the thread waits
        // that long and returns null, letting the caller re-check a queue that may have changed.
        long waitNanos = node.timeoutAt - System.nanoTime();
        if (waitNanos > 0) {
            PendingTimeout.condition.await(waitNanos, TimeUnit.NANOSECONDS);
            return null;
        }
        // Deadline reached: the node is unlinked from just after the head, and its next is cleared
        // so it no longer points into the queue.
        PendingTimeout queueHead = PendingTimeout.head;
        queueHead.getClass();
        queueHead.next = node.next;
        node.next = null;
        return node;
    }

    /**
     * Non-null values pass silently; a null value hands message to ErrorHelper.nullValue.
     */
    public static void checkNotNull(Object value, String message) {
        if (value != null) {
            return;
        }
        ErrorHelper.nullValue(message);
    }

    // Returns 0 when granted, -1 when the permission is denied and -2 when the app op is denied.
    public static int checkPermissionOp(Context context, String permission) {
        String op;
        int myPid = android.os.Process.myPid();
        int myUid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        // The runtime permission is checked first; a denied permission returns -1 without
        // consulting app ops.
        if (context.checkPermission(permission, myPid, myUid) == PackageManager.PERMISSION_DENIED) {
            return -1;
        }
        String targetPackage = null;
        // Below API 23 there is no permission-to-op mapping, so op stays null and a granted
        // permission alone yields 0.
        if (Build.VERSION.SDK_INT >= 23) {
            op = AppOpsApi23.permissionToOp(permission);
        } else {
            op = null;
        }
        if (op != null) {
            // Without a package name, the first package registered for this uid is used; a uid
            // with no packages returns -1.
            if (packageName == null) {
                String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
                if (packagesForUid != null && packagesForUid.length > 0) {
                    targetPackage = packagesForUid[0];
                } else {
                    return -1;
                }
            } else {
                targetPackage = packageName;
            }
            int callingUid = android.os.Process.myUid();
            int mode = 1;
            if (callingUid != myUid || !ObjectEquality.equal(context.getPackageName(), targetPackage)) {
                if (Build.VERSION.SDK_INT >= 23) {
                    mode = AppOpsApi23.noteProxyOpNoThrow(AppOpsApi23.getSystemService(context, AppOpsManager.class), op, targetPackage);
                }
            } else if (Build.VERSION.SDK_INT >= 29) {
                AppOpsManager appOps = AppOpsApi29.getAppOpsManager(context);
                int callerMode = AppOpsApi29.checkOpNoThrow(appOps, op, Binder.getCallingUid(), targetPackage);
                if (callerMode != 0) {
                    mode = callerMode;
                } else {
                    mode = AppOpsApi29.checkOpNoThrow(appOps, op, myUid, AppOpsApi29.getOpPackageName(context));
                }
            } else if (Build.VERSION.SDK_INT >= 23) {
                mode = AppOpsApi23.noteProxyOpNoThrow(AppOpsApi23.getSystemService(context, AppOpsManager.class), op, targetPackage);
            }
            // Any non-zero mode, such as ignored or errored, is reported as -2.
            if (mode != 0) {
                return -2;
            }
        }
        return 0;
    }

    /**
     * The window and activity services are required: getClass() throws NullPointerException if
     * either is missing. The network, brightness and serial lookups each have their own fallback,
     * so one failure does not stop the rest.
     */
    public static DeviceInfo collectDeviceInfo(Context context) {
        WifiManager wifiManager;
        Object systemService = context.getSystemService("window");
        systemService.getClass();
        WindowManager windowManager = (WindowManager) systemService;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        // The test is >=, so a square display counts as landscape; 1920x1080 gives landscape.
        String orientation = displayMetrics.widthPixels >= displayMetrics.heightPixels ? "landscape" : "portrait";
        Object activityService = context.getSystemService("activity");
        activityService.getClass();
        ActivityManager activityManager = (ActivityManager) activityService;
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Memory and storage figures are whole mebibytes, truncated by integer division, so
        // 3,221,225,471 bytes becomes 3071. totalBytes and availableBytes hold mebibytes too,
        // despite their names.
        long bytesPerMb = 1048576;
        long availMemMb = memoryInfo.availMem / bytesPerMb;
        long totalMemMb = memoryInfo.totalMem / bytesPerMb;
        String path = Environment.getDataDirectory().getPath();
        StatFs statFs = new StatFs(path);
        long totalBytes = statFs.getTotalBytes() / bytesPerMb;
        long availableBytes = statFs.getAvailableBytes() / bytesPerMb;
        // The Wi-Fi service is taken from the application context and used only if it is a
        // WifiManager. Otherwise the name stays Unknown and rssi falls back to -100.
        Object wifiService = context.getApplicationContext().getSystemService("wifi");
        if (wifiService instanceof WifiManager) {
            wifiManager = (WifiManager) wifiService;
        } else {
            wifiManager = null;
        }
        WifiInfo connectionInfo = null;
        if (wifiManager != null) {
            connectionInfo = wifiManager.getConnectionInfo();
        }
        String wifiName = "Unknown";
        if (connectionInfo != null) {
            String ssid = connectionInfo.getSSID();
            if (ssid != null) {
                wifiName = TextClean.clean(ssid);
            }
        }
        String networkName = wifiName;
        // -100 dBm stands in for signal strength when there is no connection info.
        int rssi = connectionInfo != null ? connectionInfo.getRssi() : -100;
        // MAC address of the first interface named wlan0
        String macAddress = "unknown";
        // Any exception while reading interfaces leaves macAddress as unknown.
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces != null) {
                ArrayList list = Collections.list(networkInterfaces);
                list.getClass();
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    NetworkInterface networkInterface = (NetworkInterface) it.next();
                    if (ObjectEquality.equal(networkInterface.getName(), "wlan0")) {
                        byte[] hardwareAddress = networkInterface.getHardwareAddress();
                        if (hardwareAddress != null) {
                            StringBuilder sb = new StringBuilder();
                            int count = 0;
                            // Each byte becomes two lowercase hex digits, joined by colons. %02x
                            // on a negative byte prints its unsigned value, so (byte) -1 gives ff;
                            // six bytes give 17 characters.
                            for (byte part : hardwareAddress) {
                                count++;
                                if (count > 1) {
                                    sb.append(':');
                                }
                                sb.append(String.format("%02x", part));
                            }
                            macAddress = sb.toString();
                        }
                        // The search stops at the first wlan0 even when it has no hardware
                        // address, which leaves unknown.
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // First non-loopback IPv4 address of any interface
        String ipAddress = "unknown";
        // Addresses from all interfaces are gathered in enumeration order, and the first IPv4
        // address that is not loopback wins. IPv6 addresses are skipped, and any exception leaves
        // unknown.
        try {
            Enumeration<NetworkInterface> networkInterfaces2 = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces2 != null) {
                ArrayList interfaces = Collections.list(networkInterfaces2);
                interfaces.getClass();
                ArrayList arrayList = new ArrayList();
                Iterator it2 = interfaces.iterator();
                while (it2.hasNext()) {
                    NetworkInterface networkInterface = (NetworkInterface) it2.next();
                    Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                    inetAddresses.getClass();
                    ArrayList addresses = Collections.list(inetAddresses);
                    addresses.getClass();
                    ListHelpers.addAll(arrayList, addresses);
                }
                InetAddress inetAddress = null;
                Iterator it3 = arrayList.iterator();
                while (it3.hasNext()) {
                    InetAddress candidate = (InetAddress) it3.next();
                    if (!candidate.isLoopbackAddress() && (candidate instanceof Inet4Address)) {
                        inetAddress = candidate;
                        break;
                    }
                }
                if (inetAddress != null) {
                    String hostAddress = inetAddress.getHostAddress();
                    if (hostAddress != null) {
                        ipAddress = hostAddress;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // 128 is both the starting value and the default getInt returns when the setting is
        // absent; an exception keeps 128.
        int brightness = 128;
        try {
            brightness = Settings.System.getInt(context.getContentResolver(), "screen_brightness", 128);
        } catch (Exception ignored) {
        }
        String serial;
        try {
            // On API 26+ Build.getSerial needs a granted permission. A SecurityException falls
            // back to the android_id secure setting, then to unknown.
            if (Build.VERSION.SDK_INT >= 26) {
                serial = Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }
        } catch (SecurityException ignored) {
            serial = Settings.Secure.getString(context.getContentResolver(), "android_id");
            if (serial == null) {
                serial = "unknown";
            }
        }
        // Uses real metrics, which include system decorations, e.g. 1920x1080.
        String resolution = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
        String osVersion = "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
        return new DeviceInfo(resolution, orientation, osVersion, serial, ipAddress, macAddress, networkName, rssi, totalMemMb, availMemMb, totalBytes, availableBytes, brightness);
    }

    /**
     * Puts the view at the start point and returns an ObjectAnimator that moves translationX and
     * translationY together along a straight Path to (endX, endY), or null when start and end are
     * equal. If the transition target has an int[] under R.id.transitionPosition, that stored
     * position replaces startX and startY.
     */
    public static ObjectAnimator createTranslationAnimator(View view, TransitionValues transitionValues, int viewPosX, int viewPosY, float startX, float startY, float endX, float endY, TimeInterpolator timeInterpolator, FadeAndShortSlide transition) {
        float translationX = view.getTranslationX();
        float translationY = view.getTranslationY();
        int[] position = (int[]) transitionValues.view.getTag(R.id.transitionPosition);
        float fromX = startX;
        float fromY = startY;
        if (position != null) {
            float currentX = translationX;
            // Example: stored x 150, viewPosX 100 and translationX 20 give offsetX 50 and fromX
            // 70; round is then round(70 - 20) + 100 = 150, the stored position again.
            float offsetX = position[0] - viewPosX;
            fromX = offsetX + currentX;
            float offsetY = position[1] - viewPosY;
            fromY = offsetY + translationY;
        }
        // round and round2 are absolute positions handed to the listener together with the
        // original translation.
        int round = Math.round(fromX - translationX) + viewPosX;
        int round2 = Math.round(fromY - translationY) + viewPosY;
        // The translation is applied before the equality test, so even when null is returned the
        // view is left at the start point.
        view.setTranslationX(fromX);
        view.setTranslationY(fromY);
        if (fromX == endX && fromY == endY) {
            return null;
        }
        Path path = new Path();
        path.moveTo(fromX, fromY);
        path.lineTo(endX, endY);
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, View.TRANSLATION_Y, path);
        // One listener object is registered on the transition and on the animator, as both its
        // animator and pause listener.
        TransitionPositionListener listener = new TransitionPositionListener(view, transitionValues.view, round, round2, translationX, translationY);
        transition.addListener(listener);
        ofFloat.addListener(listener);
        ofFloat.addPauseListener(listener);
        ofFloat.setInterpolator(timeInterpolator);
        return ofFloat;
    }

    /**
     * The tag goes through createLogTag, so it is prefixed and, before API 26, cut to 23
     * characters.
     */
    public static void logDebug(String tag, String format, Object arg) {
        String createLogTag = createLogTag(tag);
        // The format string is expanded only when debug logging is enabled.
        if (Log.isLoggable(createLogTag, Log.DEBUG)) {
            Log.d(createLogTag, String.format(format, arg));
        }
    }

    /**
     * Message and exception are logged only when isLoggable allows error level for the derived
     * tag.
     */
    public static void logError(Exception exc, String tag, String message) {
        String createLogTag = createLogTag(tag);
        if (Log.isLoggable(createLogTag, Log.ERROR)) {
            Log.e(createLogTag, message, exc);
        }
    }

    /**
     * Matching is exact and case-sensitive, so HTTP/1.1 does not match. Unknown strings go to
     * ErrorHelper.illegalArgument, and a null str throws NullPointerException from equals.
     */
    public static HttpProtocol parseProtocol(String str) {
        if (str.equals("http/1.0")) {
            return HttpProtocol.HTTP_1_0;
        }
        if (str.equals("http/1.1")) {
            return HttpProtocol.HTTP_1_1;
        }
        if (str.equals("h2_prior_knowledge")) {
            return HttpProtocol.H2_PRIOR_KNOWLEDGE;
        }
        if (str.equals("h2")) {
            return HttpProtocol.HTTP_2;
        }
        if (str.equals("spdy/3.1")) {
            return HttpProtocol.SPDY_3;
        }
        if (str.equals("quic")) {
            return HttpProtocol.QUIC;
        }
        ErrorHelper.illegalArgument("Unexpected protocol: " + str);
        return null;
    }

    /**
     * Below API 26, tags longer than 23 characters are rejected by Log, so the prefixed tag is
     * trimmed. Example: a 20-character str gives 29 characters, cut to 23.
     */
    public static String createLogTag(String str) {
        if (Build.VERSION.SDK_INT < 26) {
            String tag = "TRuntime." + str;
            if (tag.length() > 23) {
                return tag.substring(0, 23);
            }
            return tag;
        }
        return "TRuntime." + str;
    }

    /**
     * While no reflected method is cached, Trace.isEnabled is called directly. If that method or
     * class is missing at runtime, the error is swallowed and TRACE_TAG_APP and isTagEnabled(long)
     * are looked up by reflection, cached in the static fields, and used from then on.
     */
    public static boolean isTraceEnabled() {
        try {
            if (isTagEnabledMethod == null) {
                return Trace.isEnabled();
            }
        } catch (NoSuchMethodError | NoClassDefFoundError unused) {
        }
        boolean enabled = false;
        try {
            if (isTagEnabledMethod == null) {
                Class cls = Long.TYPE;
                traceTag = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", cls);
            }
            enabled = ((Boolean) isTagEnabledMethod.invoke(null, Long.valueOf(traceTag))).booleanValue();
        } catch (Exception e) {
            // Exceptions thrown inside isTagEnabled arrive wrapped in InvocationTargetException. A
            // RuntimeException cause is rethrown as is; any other cause goes to
            // ErrorHelper.rethrow. Lookup failures such as a missing field are only logged at
            // verbose level and give false.
            if (e instanceof InvocationTargetException) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw ((RuntimeException) cause);
                }
                ErrorHelper.rethrow(cause);
                return false;
            }
            Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
        }
        return enabled;
    }

    public static void findTextViewRoot(EditorInfo outAttrs, InputConnection ic, TextView mTextView) {
        if (ic != null && outAttrs.hintText == null) {
            ViewParent parent = mTextView.getParent();
            while (parent instanceof View) {
                parent = parent.getParent();
            }
        }
    }

    /**
     * True for every method other than GET and HEAD, so POST gives true and GET false. Matching is
     * case-sensitive, and a null str throws NullPointerException through getClass().
     */
    public static final boolean isMethodWithoutBody(String str) {
        str.getClass();
        return !(str.equals("GET") || str.equals("HEAD"));
    }

    /**
     * The EmptyChain singleton, compared by identity, yields element itself. Any other chain is
     * folded with element as the starting value and a ChainFolder(1). A null chain throws
     * NullPointerException.
     */
    public static Chain plus(ChainElement element, Chain chain) {
        chain.getClass();
        if (chain == EmptyChain.INSTANCE) {
            return element;
        }
        return (Chain) chain.fold(element, new ChainFolder(1));
    }

    public static final void throwNotImplemented(Collector collector, Object value) {
        ((CollectorImpl) collector).getClass();
        throw null;
    }

    /**
     * Synchronized on the class, like the two lookup methods it calls, so only one thread runs the
     * lookup at a time.
     */
    public static synchronized ClassLoader getDynamiteClassLoader() {
        if (dynamiteClassLoader == null) {
            dynamiteClassLoader = loadDynamiteClassLoader();
        }
        return dynamiteClassLoader;
    }

    /**
     * Returns the context class loader of the cached loader thread, finding the thread first if
     * needed. Returns null when no thread is found, or when reading the loader throws
     * SecurityException, which is logged. A thread started by findLoaderThread has its loader set
     * to null, so this gives null until that loader is set elsewhere.
     */
    public static synchronized ClassLoader loadDynamiteClassLoader() {
        if (dynamiteLoaderThread == null) {
            dynamiteLoaderThread = findLoaderThread();
            if (dynamiteLoaderThread == null) {
                return null;
            }
        }
        ClassLoader classLoader = null;
        Thread thread = dynamiteLoaderThread;
        synchronized (thread) {
            try {
                classLoader = dynamiteLoaderThread.getContextClassLoader();
            } catch (SecurityException e) {
                Log.w("DynamiteLoaderV2CL", "Failed to get thread context classloader " + e.getMessage());
            }
        }
        return classLoader;
    }

    // Finds the GmsDynamite thread in the dynamiteLoader group, creating and starting it when missing.
    public static synchronized Thread findLoaderThread() {
        // The search starts from the main thread's group; a null group returns null.
        ThreadGroup threadGroup = Looper.getMainLooper().getThread().getThreadGroup();
        if (threadGroup == null) {
            return null;
        }
        Thread thread = null;
        // The scan and any creation run under the Void.class monitor, a lock shared with any other
        // code that synchronizes on it.
        synchronized (Void.class) {
            try {
                // The arrays are sized from activeGroupCount and activeCount, and only what fits
                // in them is scanned. enumerate also walks nested subgroups.
                int activeGroupCount = threadGroup.activeGroupCount();
                ThreadGroup[] groups = new ThreadGroup[activeGroupCount];
                threadGroup.enumerate(groups);
                ThreadGroup loaderGroup = null;
                for (int i = 0; i < activeGroupCount; i++) {
                    ThreadGroup group = groups[i];
                    if ("dynamiteLoader".equals(group.getName())) {
                        loaderGroup = group;
                        break;
                    }
                }
                if (loaderGroup == null) {
                    // A missing group is created under the main thread's group with the searched
                    // name, so later calls find it.
                    loaderGroup = new ThreadGroup(threadGroup, "dynamiteLoader");
                }
                int activeCount = loaderGroup.activeCount();
                Thread[] threads = new Thread[activeCount];
                loaderGroup.enumerate(threads);
                for (int i = 0; i < activeCount; i++) {
                    Thread candidate = threads[i];
                    if ("GmsDynamite".equals(candidate.getName())) {
                        thread = candidate;
                        break;
                    }
                }
                if (thread == null) {
                    // The new thread gets a null context class loader before it starts.
                    thread = new DynamiteThread(loaderGroup, "GmsDynamite");
                    thread.setContextClassLoader(null);
                    thread.start();
                }
            } catch (SecurityException e) {
                Log.w("DynamiteLoaderV2CL", "Failed to enumerate thread/threadgroup " + e.getMessage());
            }
        }
        return thread;
    }
}
