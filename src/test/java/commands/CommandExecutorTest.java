package commands;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.rushos.tv.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

import app.batch.MapsKt;
import lang.FieldEntry;

@RunWith(RobolectricTestRunner.class)
public class CommandExecutorTest {
    final FirebaseFirestore firestore = FirebaseFirestore.getInstance();

    MainActivity pairedActivity(String deviceId) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.orgId = "org-c";
        activity.deviceId = deviceId;
        firestore.document(devicePath(deviceId)).set(MapsKt.hashMapOf(new FieldEntry("status", "offline")));
        activity.onDevicePaired();
        return activity;
    }

    static String devicePath(String deviceId) {
        return "organizations/org-c/devices/" + deviceId;
    }

    Map<String, Object> runCommand(String deviceId, String commandId, FieldEntry... fields) throws InterruptedException {
        String path = devicePath(deviceId) + "/commands/" + commandId;
        firestore.document(path).set(MapsKt.hashMapOf(fields));
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Map<String, Object> command = firestore.document(path).get().getResult().getData();
            if (!"pending".equals(command.get("status"))) {
                shadowOf(Looper.getMainLooper()).idle();
                return command;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("command still pending: " + commandId);
    }

    @Test
    public void screenshotIsStoredAsPngAndItsCommandCompletedWithThePath() throws Exception {
        MainActivity activity = pairedActivity("dev-shot");
        View webView = activity.binding.webView;
        webView.setRight(640);
        webView.setBottom(360);
        Map<String, Object> command = runCommand("dev-shot", "c1", new FieldEntry("type", "screenshot"), new FieldEntry("status", "pending"));

        assertEquals("completed", command.get("status"));
        String storagePath = ((String) command.get("result")).substring("Screenshot uploaded: ".length());
        assertTrue(storagePath, storagePath.matches("/organizations/org-c/devices/dev-shot/screenshots/screenshot_\\d+\\.png"));
        byte[] png = FirebaseStorage.getInstance().getReference(storagePath).getBytes(1 << 20).getResult();
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(png, 4));
    }

    @Test
    public void logUploadStoresTheFileDeletesItAndRecordsTheEntryCount() throws Exception {
        MainActivity activity = pairedActivity("dev-logs");
        activity.log("warn", "disk low");
        Map<String, Object> command = runCommand("dev-logs", "c2", new FieldEntry("type", "upload_logs"), new FieldEntry("status", "pending"));

        assertEquals("completed", command.get("status"));
        List<DocumentSnapshot> records = firestore.collection(devicePath("dev-logs") + "/logs").get().getResult().getDocuments();
        assertEquals(1, records.size());
        Map<?, ?> data = (Map<?, ?>) records.get(0).get("data");
        String stored = new String(FirebaseStorage.getInstance().getReference((String) data.get("storageRef")).getBytes(1 << 20).getResult(), "UTF-8");
        assertEquals(stored.split("\n").length, data.get("entryCount"));
        assertTrue(stored, stored.matches("(?s)\\[\\d\\d:\\d\\d:\\d\\d\\.\\d{3}] \\[INFO] .*] \\[WARN] disk low\n.*"));
        String[] left = activity.getCacheDir().list((dir, name) -> name.startsWith("logs_"));
        assertEquals(0, left == null ? 0 : left.length);
    }

    @Test
    public void aDestroyedActivityRunsNoMoreCommands() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().orgId = "org-c";
        controller.get().deviceId = "dev-gone";
        controller.get().onDevicePaired();
        controller.destroy();
        firestore.document(devicePath("dev-gone") + "/commands/c5").set(MapsKt.hashMapOf(new FieldEntry("type", "upload_logs"), new FieldEntry("status", "pending")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pending", firestore.document(devicePath("dev-gone") + "/commands/c5").get().getResult().getString("status"));
    }

    @Test
    public void apkIsDownloadedAndOfferedForInstallAndAFailedDownloadFailsTheCommand() throws Exception {
        byte[] apk = "PK\u0003\u0004 not really an apk".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            MainActivity activity = pairedActivity("dev-apk");
            Map<String, Object> command = runCommand("dev-apk", "c3", new FieldEntry("type", "install_apk"), new FieldEntry("status", "pending"), new FieldEntry("url", base + "/app.apk"));
            assertEquals("completed", command.get("status"));
            assertEquals("APK downloaded, install dialog shown", command.get("result"));
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content://com.rushos.tv.fileprovider/cache/update_c3.apk", install.getData().toString());
            assertArrayEquals(apk, java.nio.file.Files.readAllBytes(new File(activity.getCacheDir(), "update_c3.apk").toPath()));

            Map<String, Object> failed = runCommand("dev-apk", "c4", new FieldEntry("type", "install_apk"), new FieldEntry("status", "pending"), new FieldEntry("url", base + "/missing.apk"));
            assertEquals("failed", failed.get("status"));
            assertTrue((String) failed.get("result"), ((String) failed.get("result")).startsWith("APK download failed: java.io.FileNotFoundException"));
            assertFalse(shadowOf(activity).getNextStartedActivity() != null);
        } finally {
            server.stop(0);
        }
    }
}
