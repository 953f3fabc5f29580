package app.handlers;

import android.graphics.Bitmap;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.rushos.tv.MainActivity;

import java.io.ByteArrayOutputStream;

public final class ScreenshotUploadTask extends q3.i_2 implements x3.p_2 {
  public final Bitmap bitmap;
  public final MainActivity activity;
  public final String screenshotName;
  public final String orgId;
  public final String deviceId;
  public final String commandId;

  public ScreenshotUploadTask(Bitmap bitmap, String str, String str2, String str3, MainActivity mainActivity, String str4, o3.d_2 continuation) {
    super(continuation);
    this.bitmap = bitmap;
    this.activity = mainActivity;
    this.screenshotName = str3;
    this.commandId = str4;
    this.orgId = str;
    this.deviceId = str2;
  }

  public final o3.d_2 create(Object obj, o3.d_2 continuation) {
    return new ScreenshotUploadTask(bitmap, orgId, deviceId, screenshotName, activity, commandId, continuation);
  }

  public final Object invoke(Object obj, Object obj2) {
    f4.b0_2 coroutineScope = (f4.b0_2) obj;
    o3.d_2 continuation = (o3.d_2) obj2;
    return ((ScreenshotUploadTask) create(coroutineScope, continuation)).invokeSuspend(l3.h_2.a);
  }

  public final Object invokeSuspend(Object obj) {
    l3.h_2 voidResult = l3.h_2.a;
    String str = screenshotName;
    MainActivity mainActivity = activity;
    Bitmap bitmap = this.bitmap;
    w4.d_2.G(obj);
    try {
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream);
      byte[] byteArray = byteArrayOutputStream.toByteArray();
      StorageReference storageReference = FirebaseStorage.getInstance().getReference("organizations/" + orgId + "/devices/" + deviceId + "/screenshots/" + str);
      StorageTask putBytes = storageReference.putBytes(byteArray);
      ScreenshotUploadCallback onSuccessCallback = new ScreenshotUploadCallback(mainActivity, str, commandId, orgId, deviceId, storageReference);
      putBytes.addOnSuccessListener(new com.google.firebase.firestore.core.h_2(onSuccessCallback, 3)).addOnFailureListener(new ActivityFailureListener(mainActivity, 1));
      bitmap.recycle();
    } catch (Exception e) {
      String message = "Screenshot error: " + e.getMessage();
      int i = MainActivity.initMarker;
      mainActivity.log("error", message);
    }
    return voidResult;
  }
}
