/*
 * Runs after a screenshot upload succeeds. It logs the file name and, when a command requested the
 * upload, marks that command's Firestore document completed with a timestamp and the upload's
 * storage path. ScreenshotUploadTask supplies every value it needs, because the upload snapshot
 * passed to invoke is ignored.
 */
package app.handlers;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.StorageReference;
import com.rushos.tv.MainActivity;

import java.util.Map;

public final class ScreenshotUploadCallback implements functions.Callback {
  public final MainActivity activity;
  public final String fileName;
  public final String commandId;
  public final String orgId;
  public final String deviceId;
  public final StorageReference storageReference;

  public ScreenshotUploadCallback(MainActivity activity, String screenshotName, String commandId, String orgId, String deviceId, StorageReference storageReference) {
    this.activity = activity;
    this.fileName = screenshotName;
    this.commandId = commandId;
    this.orgId = orgId;
    this.deviceId = deviceId;
    this.storageReference = storageReference;
  }

  public final Object invoke(Object obj) {
    String str = "Screenshot uploaded: ".concat(fileName);
    MainActivity mainActivity = activity;
    mainActivity.log("info", str);
    // A null commandId means the screenshot was not tied to a command, so only the log line is
    // written.
    if (commandId != null) {
      FirebaseFirestore firestore = mainActivity.firestore;
      StringBuilder sb = new StringBuilder("organizations/");
      sb.append(orgId);
      sb.append("/devices/");
      sb.append(deviceId);
      sb.append("/commands/");
      sb.append(commandId);
      // Builds the path organizations/{orgId}/devices/{deviceId}/commands/{commandId}.
      DocumentReference documentReference = firestore.document(sb.toString());
      Map updates = app.batch.MapsKt.hashMapOf(new lang.FieldEntry("status", "completed"), new lang.FieldEntry("completedAt", Timestamp.now()), new lang.FieldEntry("result", "Screenshot uploaded: " + storageReference.getPath()));
      // update changes only status, completedAt and result on the command document, and its
      // outcome is not observed.
      documentReference.update(updates);
    }
    return lang.VoidResult.INSTANCE;
  }
}
