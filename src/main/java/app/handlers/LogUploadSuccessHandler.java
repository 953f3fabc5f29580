/*
 * Runs when a log file upload to Firebase Storage succeeds. It logs the file name, deletes the
 * local copy and adds a Firestore document to the device's logs collection describing the upload.
 * The storage path and the entry count stored in that document come from fields captured when the
 * upload was started.
 */
package app.handlers;

import app.batch.MapsKt;
import com.google.firebase.Timestamp;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.rushos.tv.MainActivity;
import functions.Callback;
import lang.FieldEntry;
import lang.VoidResult;
import runtime.LogBuffer;

import java.io.File;

public final class LogUploadSuccessHandler implements Callback {
    public final MainActivity activity;
    public final String fileName;
    public final File logFile;
    public final String orgId;
    public final String deviceId;
    public final StorageReference storageRef;
    public final LogBuffer logBuffer;
    public final int entryCount;

    public LogUploadSuccessHandler(MainActivity activity, String fileName, File logFile, String orgId, String deviceId, StorageReference storageRef, LogBuffer logBuffer) {
        this.activity = activity;
        this.fileName = fileName;
        this.logFile = logFile;
        this.orgId = orgId;
        this.deviceId = deviceId;
        this.storageRef = storageRef;
        this.logBuffer = logBuffer;
        // Read now, while the upload is only starting, so entries appended to the buffer during
        // the upload are not counted.
        this.entryCount = logBuffer.entries.size();
    }

    /**
     * Receives the UploadTask snapshot from the success listener. The Firestore add is started but
     * not awaited, so invoke returns before the record is stored.
     */
    @Override
    public final Object invoke(Object result) {
        UploadTask.TaskSnapshot snapshot = (UploadTask.TaskSnapshot) result;
        MainActivity activity = this.activity;
        String fileName = this.fileName;
        String msg = "Logs uploaded: ".concat(fileName);
        activity.log("info", msg);
        // The file is deleted before the Firestore record is added, so it is gone even if that
        // write fails. entryCount is the number of entries the file was written with.
        this.logFile.delete();
        // Record the upload in the device's Firestore log collection
        this.activity.firestore.collection("organizations/" + this.orgId + "/devices/" + this.deviceId + "/logs").add(MapsKt.hashMapOf(
                new FieldEntry("level", "info"),
                new FieldEntry("message", "Device logs uploaded: ".concat(fileName)),
                new FieldEntry("timestamp", Timestamp.now()),
                new FieldEntry("appVersion", "2.0.1"),
                new FieldEntry("data", MapsKt.hashMapOf(
                        new FieldEntry("storageRef", this.storageRef.getPath()),
                        new FieldEntry("entryCount", Integer.valueOf(this.entryCount))
                ))));
        return VoidResult.INSTANCE;
    }
}
