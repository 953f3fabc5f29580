/*
 * These Robolectric tests check how MainActivity takes a pairing record from its WebView, writes
 * device fields to a Firestore document, sends heartbeats and gathers device info.
 * givePairingRecord drives the WebView shadow: it fires onPageFinished for the last loaded URL,
 * then answers the most recent JavaScript evaluation callback with the record. document reads a
 * Firestore document back by calling getResult directly, so it relies on the read task having
 * finished by then. Tests idle the main looper after triggering work, so that posted callbacks run
 * before the assertions.
 */
package app.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.rushos.tv.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.batch.MapsKt;
import app.util.AppUtils;
import device.DeviceInfo;
import lang.FieldEntry;

@RunWith(RobolectricTestRunner.class)
public class PairingHeartbeatTest {
    static void givePairingRecord(MainActivity activity, String record) {
        WebView webView = activity.binding.webView;
        ShadowWebView shadow = shadowOf(webView);
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        // A null record stays a null callback value, while any string is JSON-quoted first. The
        // text "null" therefore arrives as a quoted string, not as a null.
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(record == null ? null : JSONObject.quote(record));
    }

    static Map<String, Object> document(String path) {
        return FirebaseFirestore.getInstance().document(path).get().getResult().getData();
    }

    @Test
    public void pairingRecordSetsIdsOnceAndHeartbeatsReachTheDeviceDocument() throws Exception {
        String path = "organizations/org-1/devices/dev-1";
        // The device document is seeded first because a heartbeat to a missing document fails with
        // NOT_FOUND, as the third test shows.
        FirebaseFirestore.getInstance().document(path).set(MapsKt.hashMapOf(new FieldEntry("status", "offline")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The token is set before pairing so that the heartbeat carries it into the document.
        activity.fcmToken = "token-1";
        givePairingRecord(activity, new JSONObject().put("orgId", "org-1").put("deviceId", "dev-1").put("deviceName", "Hall").put("deviceSecret", "s1").toString());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("dev-1", activity.deviceId);
        assertEquals("Hall", activity.deviceName);
        Map<String, Object> device = document(path);
        assertEquals("online", device.get("status"));
        assertEquals("0x0", device.get("screenResolution"));
        assertEquals("2.0.1", device.get("appVersion"));
        assertEquals("token-1", device.get("fcmToken"));
        assertEquals("s1", device.get("deviceSecret"));
        // Uptime reads 0 at the first heartbeat; the check after one interval expects 30.
        assertEquals(0L, device.get("uptimeSeconds"));

        // A second record for a different device, malformed JSON and the literal "null" must each
        // leave the ids from the first pairing in place.
        givePairingRecord(activity, new JSONObject().put("orgId", "org-2").put("deviceId", "dev-2").toString());
        givePairingRecord(activity, "{not json");
        givePairingRecord(activity, "null");
        assertEquals("org-1", activity.orgId);
        assertEquals("dev-1", activity.deviceId);

        // Advancing the looper clock by one HEARTBEAT_INTERVAL_MS runs the next scheduled
        // heartbeat, after which the stored uptime must read 30 seconds.
        ShadowLooper.idleMainLooper(MainActivity.HEARTBEAT_INTERVAL_MS, TimeUnit.MILLISECONDS);
        assertEquals(30L, document(path).get("uptimeSeconds"));
    }

    @Test
    public void blankOrIncompleteRecordsLeaveTheDeviceUnpaired() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A null record, a blank one, one without deviceId and one without orgId must each be
        // rejected: no org is set and no command executor is created.
        givePairingRecord(activity, null);
        givePairingRecord(activity, "  ");
        givePairingRecord(activity, new JSONObject().put("orgId", "org-3").toString());
        givePairingRecord(activity, new JSONObject().put("deviceId", "dev-3").toString());
        assertNull(activity.orgId);
        assertNull(activity.commandExecutor);
    }

    @Test
    public void heartbeatForAMissingDeviceDocumentLogsTheFailure() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ids are set directly, with no pairing, so the heartbeat targets a document that was
        // never created.
        activity.orgId = "org-4";
        activity.deviceId = "no-such-device";
        activity.sendHeartbeat();
        shadowOf(Looper.getMainLooper()).idle();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MainActivity.TAG)) {
            // The |= lets any single log item pass: it must be an ERROR with exactly this message
            // and a throwable that mentions NOT_FOUND.
            logged |= item.type == Log.ERROR && item.msg.equals("Heartbeat failed") && item.throwable.getMessage().contains("NOT_FOUND");
        }
        assertTrue(logged);
        // The failed update must not create the document as a side effect.
        assertNull(document("organizations/org-4/devices/no-such-device"));
    }

    @Test
    public void collectDeviceInfoCleansTheSsidCountsWholeMibAndTakesSquareAsLandscape() {
        Context context = Robolectric.buildActivity(MainActivity.class).setup().get();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The collected SSID must come out as the bare name, without surrounding double quotes.
        shadowOf(wifi).setSSID("Lobby");
        shadowOf(wifi).setRssi(-55);
        shadowOf((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // This is 3 GiB plus 5 bytes. Whole-MiB division gives 3072 and drops the extra 5 bytes.
        memory.totalMem = 3L * 1024 * 1048576 + 5;
        // This is one byte short of a MiB, so available RAM comes out as 0.
        memory.availMem = 1048575;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // The shadow uses a 4096-byte block size, so 2048 blocks make 8 MiB in total and the 256
        // available blocks make 1 MiB. The 300 free blocks enter neither figure.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2048, 300, 256);
        // The display is square, and equal width and height must be reported as landscape.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRealWidth(1080);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRealHeight(1080);

        DeviceInfo info = AppUtils.collectDeviceInfo(context);
        assertEquals("Lobby", info.wifiSsid);
        assertEquals(-55, info.wifiSignalDbm);
        assertEquals(3072L, info.totalRamMb);
        assertEquals(0L, info.availableRamMb);
        assertEquals(8L, info.totalStorageMb);
        assertEquals(1L, info.availableStorageMb);
        assertEquals("landscape", info.orientation);
        assertEquals("1080x1080", info.nativeResolution);
    }
}
