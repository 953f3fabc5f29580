/*
 * Writes the in-memory log buffer to a timestamped text file in the activity's cache directory and
 * starts a Firebase Storage upload of that file under the organization and device path. invoke
 * builds a fresh instance through create and runs invokeSuspend right away. invokeSuspend returns
 * as soon as the upload has started. Completion is left to LogUploadSuccessHandler and
 * LogUploadFailureListener, which both delete the local file. Any Exception raised while writing
 * the file or starting the upload is logged through the activity and not thrown.
 */
package app.handlers;

import android.net.Uri;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.rushos.tv.MainActivity;

import closeables.CloseableKt;
import continuation.Continuation;
import coroutines.CoroutineScope;
import functions.SuspendCallback;
import lambdas.SuspendLambda;
import lang.VoidResult;
import results.ResultKt;
import runtime.LogBuffer;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LogUploadCoroutine extends SuspendLambda implements SuspendCallback {
    public final String deviceId;
    public final MainActivity activity;
    public final String orgId;
    public final LogBuffer logBuffer;

    public LogUploadCoroutine(String deviceId, MainActivity activity, String orgId, LogBuffer logBuffer, Continuation continuation) {
        super(continuation);
        this.deviceId = deviceId;
        this.activity = activity;
        this.orgId = orgId;
        this.logBuffer = logBuffer;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LogUploadCoroutine(this.deviceId, this.activity, this.orgId, this.logBuffer, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        LogUploadCoroutine coroutine = (LogUploadCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
        VoidResult voidResult = VoidResult.INSTANCE;
        coroutine.invokeSuspend(voidResult);
        return voidResult;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure result, before any file is created.
        ResultKt.throwOnFailure(result);
        String deviceId = this.deviceId;
        MainActivity activity = this.activity;
        LogBuffer logBuffer = this.logBuffer;
        try {
            StringBuilder nameBuilder = new StringBuilder();
            nameBuilder.append("logs_");
            nameBuilder.append(deviceId);
            nameBuilder.append("_");
            // Locale.US keeps the digits ASCII whatever the device locale. Dashes and an
            // underscore stand in for colons and spaces, so the stamp is safe in a file name.
            String stamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
            nameBuilder.append(stamp);
            nameBuilder.append(".txt");
            String fileName = nameBuilder.toString();
            File file = new File(activity.getCacheDir(), fileName);
            FileWriter writer = new FileWriter(file);
            try {
                for (LogEntry entry : (Iterable<LogEntry>) logBuffer.entries) {
                    // Each entry becomes one line of the form [HH:mm:ss.SSS] [LEVEL] message. The
                    // level is upper-cased with Locale.ROOT so the text does not vary by locale.
                    String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(entry.timestamp));
                    String level = entry.level.toUpperCase(Locale.ROOT);
                    // getClass() here only forces a NullPointerException if the value is null.
                    level.getClass();
                    StringBuilder line = new StringBuilder("[");
                    line.append(time);
                    line.append("] [");
                    line.append(level);
                    line.append("] ");
                    line.append(entry.message);
                    line.append("\n");
                    writer.write(line.toString());
                }
            } catch (Throwable failure) {
                // Close the writer, keeping the original failure, then rethrow it
                CloseableKt.closeFinally(writer, failure);
                throw failure;
            }
            // The file must be fully written and closed before putFile reads it.
            writer.close();
            StorageReference reference = FirebaseStorage.getInstance().getReference("organizations/" + this.orgId + "/devices/" + deviceId + "/logs/" + fileName);
            reference.getClass();
            StorageTask task = reference.putFile(Uri.fromFile(file));
            LogUploadSuccessHandler successHandler = new LogUploadSuccessHandler(activity, fileName, file, this.orgId, deviceId, reference, logBuffer);
            // These listeners run after invokeSuspend has returned, and each of them deletes the
            // cached file.
            task.addOnSuccessListener(snapshot -> successHandler.invoke(snapshot))
                    .addOnFailureListener(new LogUploadFailureListener(activity, file)).getClass();
        } catch (Exception e) {
            // Covers file creation, writing and starting the upload. A failure of the upload
            // itself arrives later through LogUploadFailureListener instead.
            String msg = "Log upload error: " + e.getMessage();
            activity.log("error", msg);
        }
        return VoidResult.INSTANCE;
    }
}
