/*
 * Uploads a captured bitmap as PNG bytes to Firebase Storage under the device's screenshots
 * folder. Completion then goes to ScreenshotUploadCallback on success or ActivityFailureListener
 * kind 1 on failure. create copies every captured value into a new instance for a fresh
 * continuation, and invoke runs that copy at once. invokeSuspend starts the upload and returns
 * without waiting for it.
 */
package app.handlers;

import android.graphics.Bitmap;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.rushos.tv.MainActivity;

import java.io.ByteArrayOutputStream;

public final class ScreenshotUploadTask extends lambdas.SuspendLambda implements functions.SuspendCallback {
  public final Bitmap bitmap;
  public final MainActivity activity;
  public final String screenshotName;
  public final String orgId;
  public final String deviceId;
  public final String commandId;

  public ScreenshotUploadTask(Bitmap bitmap, String orgId, String deviceId, String screenshotName, MainActivity mainActivity, String commandId, continuation.Continuation continuation) {
    super(continuation);
    this.bitmap = bitmap;
    this.activity = mainActivity;
    this.screenshotName = screenshotName;
    this.commandId = commandId;
    this.orgId = orgId;
    this.deviceId = deviceId;
  }

  public final continuation.Continuation create(Object obj, continuation.Continuation continuation) {
    return new ScreenshotUploadTask(bitmap, orgId, deviceId, screenshotName, activity, commandId, continuation);
  }

  public final Object invoke(Object obj, Object obj2) {
    coroutines.CoroutineScope coroutineScope = (coroutines.CoroutineScope) obj;
    continuation.Continuation continuation = (continuation.Continuation) obj2;
    return ((ScreenshotUploadTask) create(coroutineScope, continuation)).invokeSuspend(lang.VoidResult.INSTANCE);
  }

  public final Object invokeSuspend(Object obj) {
    lang.VoidResult voidResult = lang.VoidResult.INSTANCE;
    String str = screenshotName;
    MainActivity mainActivity = activity;
    Bitmap bitmap = this.bitmap;
    results.ResultKt.throwOnFailure(obj);
    try {
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      // PNG is lossless, so the quality value 90 has no effect on the output.
      bitmap.compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream);
      byte[] byteArray = byteArrayOutputStream.toByteArray();
      // The object lands at organizations/{orgId}/devices/{deviceId}/screenshots/{screenshotName};
      // a repeated name replaces the earlier file.
      StorageReference storageReference = FirebaseStorage.getInstance().getReference("organizations/" + orgId + "/devices/" + deviceId + "/screenshots/" + str);
      StorageTask putBytes = storageReference.putBytes(byteArray);
      ScreenshotUploadCallback onSuccessCallback = new ScreenshotUploadCallback(mainActivity, str, commandId, orgId, deviceId, storageReference);
      // The success callback gets the same storage reference, so the path it reports matches this
      // upload.
      putBytes.addOnSuccessListener(snapshot -> onSuccessCallback.invoke(snapshot)).addOnFailureListener(new ActivityFailureListener(mainActivity, 1));
      // Recycling here is possible because the pixels were already copied into byteArray; the
      // bitmap must not be used after this call.
      bitmap.recycle();
    } catch (Exception e) {
      // Compression or upload setup errors are logged on the activity, and the task still returns
      // normally.
      String message = "Screenshot error: " + e.getMessage();
      mainActivity.log("error", message);
    }
    return voidResult;
  }
}
