package app.handlers;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.StorageReference;
import com.rushos.tv.MainActivity;

import java.util.Map;

public final class ScreenshotUploadCallback implements x3.l_2 {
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
    int i = MainActivity.initMarker;
    MainActivity mainActivity = activity;
    mainActivity.log("info", str);
    if (commandId != null) {
      FirebaseFirestore firestore = mainActivity.firestore;
      StringBuilder sb = new StringBuilder("organizations/");
      sb.append(orgId);
      sb.append("/devices/");
      sb.append(deviceId);
      sb.append("/commands/");
      sb.append(commandId);
      DocumentReference documentReference = firestore.document(sb.toString());
      Map updates = m3.s_2.z(new l3.c_2("status", "completed"), new l3.c_2("completedAt", Timestamp.now()), new l3.c_2("result", "Screenshot uploaded: " + storageReference.getPath()));
      documentReference.update(updates);
    }
    return l3.h_2.a;
  }
}
