/*
 * Turns Firestore command documents under the device's commands collection into actions on the
 * device. start registers a snapshot listener that scans each snapshot for pending documents. The
 * started set lets each document id run at most once, even though later snapshots repeat it.
 * Screenshots are drawn from the WebView and passed to an upload task, and log uploads go to an
 * upload coroutine. An APK is downloaded on a background thread and then handed to an install task
 * on the main looper. updateCommandStatus records each outcome.
 */
package commands;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.rushos.tv.MainActivity;

import app.batch.MapsKt;
import app.handlers.ActivitySuspendTask;
import app.handlers.CommandFailureListener;
import app.handlers.LogUploadCoroutine;
import app.handlers.ScreenshotUploadTask;
import lang.FieldEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Listens to the device's commands collection and runs each pending command once, by its type:
 * screenshot, upload_logs or install_apk.
 */
public final class CommandExecutor {
    public final MainActivity activity;
    /**
     * Ids of commands already run; Set.add returns false for a repeat, which skips it.
     */
    private final Set<String> started = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ListenerRegistration registration;

    public CommandExecutor(MainActivity activity) {
        this.activity = activity;
    }

    private String commandsPath() {
        // Uses orgId and deviceId, which pairing sets before start is called.
        return "organizations/" + activity.orgId + "/devices/" + activity.deviceId + "/commands";
    }

    public void start() {
        registration = activity.firestore.collection(commandsPath()).addSnapshotListener(this::onCommands);
    }

    /** Stops receiving commands; the activity calls it when it is destroyed. */
    public void stop() {
        registration.remove();
    }

    private void onCommands(QuerySnapshot snapshot, FirebaseFirestoreException error) {
        if (error != null) {
            activity.log("error", "Command listener failed: " + error.getMessage());
            return;
        }
        for (DocumentSnapshot command : snapshot.getDocuments()) {
            // Status is checked first, so only pending documents are recorded in started.
            if ("pending".equals(command.getString("status")) && started.add(command.getId())) {
                execute(command);
            }
        }
    }

    private void execute(DocumentSnapshot command) {
        String commandId = command.getId();
        String type = command.getString("type");
        activity.log("info", "Command received: " + type);
        // String.valueOf turns a missing type into "null", which falls to default instead of
        // throwing in the switch.
        switch (String.valueOf(type)) {
            case "screenshot":
                takeScreenshot(commandId);
                break;
            case "upload_logs":
                new LogUploadCoroutine(activity.deviceId, activity, activity.orgId, activity.logBuffer, null).invoke(null, null);
                // Marked completed as soon as the upload is started, not when it finishes.
                updateCommandStatus(commandId, "completed", "Log upload started");
                break;
            case "install_apk":
                downloadAndInstall(commandId, command.getString("url"));
                break;
            default:
                activity.log("warn", "Unknown command type: " + type);
        }
    }

    private void takeScreenshot(String commandId) {
        View view = activity.binding.webView;
        Bitmap bitmap;
        try {
            // createBitmap throws IllegalArgumentException for zero width or height, as before
            // layout; this is reported as a failed command.
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException e) {
            updateCommandStatus(commandId, "failed", "Screenshot failed: " + e.getMessage());
            return;
        }
        view.draw(new Canvas(bitmap));
        // The file name carries the capture time in milliseconds.
        String name = "screenshot_" + System.currentTimeMillis() + ".png";
        new ScreenshotUploadTask(bitmap, activity.orgId, activity.deviceId, name, activity, commandId, null).invoke(null, null);
    }

    /** Downloads the APK off the main thread, then shows the install dialog on it. */
    private void downloadAndInstall(String commandId, String url) {
        // Named after the command id, so each command downloads to its own cache file.
        File file = new File(activity.getCacheDir(), "update_" + commandId + ".apk");
        new Thread(() -> {
            // try-with-resources closes both streams whether the copy ends or fails.
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) != -1; ) {
                    out.write(chunk, 0, n);
                }
            } catch (Exception e) {
                // The status write is posted to the main thread, and this thread returns without
                // starting an install.
                mainHandler.post(() -> updateCommandStatus(commandId, "failed", "APK download failed: " + e));
                return;
            }
            // Hands the executor and the downloaded file to the install task on the main thread.
            mainHandler.post(() -> new ActivitySuspendTask(this, file, commandId, null).invoke(null, null));
        }, "ApkDownload").start();
    }

    public void updateCommandStatus(String commandId, String status, String result) {
        // Overwrites status, result and completedAt; a failed write goes to
        // CommandFailureListener.
        activity.firestore.document(commandsPath() + "/" + commandId)
                .update(MapsKt.hashMapOf(new FieldEntry("status", status), new FieldEntry("result", result), new FieldEntry("completedAt", Timestamp.now())))
                .addOnFailureListener(new CommandFailureListener(1));
    }
}
