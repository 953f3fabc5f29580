/*
 * Runs one of two background jobs chosen by kind. Kind 0 builds a heartbeat map of device status
 * and hardware details and writes it to the device's Firestore document. Kind 1 opens the system
 * package installer on a downloaded APK and marks the command completed. create copies the
 * captured owner, id and target into a fresh instance bound to a new continuation, and invoke runs
 * that copy's invokeSuspend straight through. The Firestore write is only started, not awaited,
 * before the job returns.
 */
package app.handlers;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.rushos.tv.MainActivity;

import commands.CommandExecutor;
import databinding.MainBinding;
import device.DeviceInfo;
import app.util.AppUtils;

import java.io.File;
import java.util.HashMap;

public final class ActivitySuspendTask extends lambdas.SuspendLambda implements functions.SuspendCallback {

  /**
   * For kind 0, owner is the MainActivity and target is the device id; for kind 1, owner is the
   * CommandExecutor and target is the APK file.
   */
  public final int kind;
  public final Object owner;
  /** The organization id (kind 0) or the command id (kind 1). */
  public final String id;
  public final Object target;

  public ActivitySuspendTask(MainActivity mainActivity, String orgId, String deviceId, continuation.Continuation continuation) {
    super(continuation);
    this.kind = 0;
    this.owner = mainActivity;
    this.id = orgId;
    this.target = deviceId;
  }

  public ActivitySuspendTask(CommandExecutor commandExecutor, File file, String commandId, continuation.Continuation continuation) {
    super(continuation);
    this.kind = 1;
    this.owner = commandExecutor;
    this.target = file;
    this.id = commandId;
  }

  /**
   * Each branch must pass its arguments in its constructor's order: (activity, orgId, deviceId)
   * for kind 0 and (executor, file, commandId) for kind 1.
   */
  public final continuation.Continuation create(Object obj, continuation.Continuation continuation) {
    switch (kind) {
      case 0:
        return new ActivitySuspendTask((MainActivity) owner, id, (String) target, continuation);
      default:
        return new ActivitySuspendTask((CommandExecutor) owner, (File) target, id, continuation);
    }
  }

  /**
   * Both kinds run the fresh copy made by create rather than this instance, resuming it with
   * VoidResult.INSTANCE.
   */
  public final Object invoke(Object obj, Object obj2) {
    switch (kind) {
      case 0:
        ((ActivitySuspendTask) create(obj, (continuation.Continuation) obj2)).invokeSuspend(lang.VoidResult.INSTANCE);
        return lang.VoidResult.INSTANCE;
      default:
        ((ActivitySuspendTask) create(obj, (continuation.Continuation) obj2)).invokeSuspend(lang.VoidResult.INSTANCE);
        return lang.VoidResult.INSTANCE;
    }
  }

  public final Object invokeSuspend(Object obj) {
    lang.VoidResult voidResult = lang.VoidResult.INSTANCE;
    Object obj2 = owner;
    Object obj3 = target;
    String str = id;
    switch (kind) {
      case 0:
        MainActivity mainActivity = (MainActivity) obj2;
        results.ResultKt.throwOnFailure(obj);
        try {
          DeviceInfo collectDeviceInfo = AppUtils.collectDeviceInfo(mainActivity);
          AudioManager audioManager = (AudioManager) mainActivity.getSystemService(Context.AUDIO_SERVICE);
          int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
          int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
          // Volume is a percentage of the music stream's maximum with integer division, e.g. 7 of
          // 15 gives 700 / 15 = 46; a maximum of 0 yields 0 instead of dividing by zero.
          int volume = streamMaxVolume > 0 ? (streamVolume * 100) / streamMaxVolume : 0;
          // Converts milliseconds since the activity recorded startElapsedRealtime into whole
          // seconds, e.g. 125500 ms becomes 125.
          long elapsedRealtime = (SystemClock.elapsedRealtime() - mainActivity.startElapsedRealtime) / 1000;
          lang.FieldEntry fieldEntry = new lang.FieldEntry("status", "online");
          Timestamp now = Timestamp.now();
          lang.FieldEntry fieldEntry2 = new lang.FieldEntry("lastHeartbeatAt", now);
          lang.FieldEntry fieldEntry3 = new lang.FieldEntry("userAgent", "Nimbo-AndroidTV/2.0.1");
          MainBinding binding = mainActivity.binding;
          // A null binding aborts the heartbeat with an exception instead of sending a map without
          // a screen resolution.
          if (binding == null) {
            lang.ErrorHelper.uninitialized("binding");
            throw null;
          }
          int width = binding.webView.getWidth();
          MainBinding binding2 = mainActivity.binding;
          if (binding2 == null) {
            lang.ErrorHelper.uninitialized("binding");
            throw null;
          }
          // Uses the WebView's current laid-out size, e.g. "1920x1080"; a view that is not yet
          // laid out reports "0x0".
          String screenResolution = width + "x" + binding2.webView.getHeight();
          lang.FieldEntry fieldEntry4 = new lang.FieldEntry("screenResolution", screenResolution);
          lang.FieldEntry fieldEntry5 = new lang.FieldEntry("deviceSecret", mainActivity.deviceSecret);
          String nativeResolution = collectDeviceInfo.nativeResolution;
          lang.FieldEntry fieldEntry6 = new lang.FieldEntry("nativeResolution", nativeResolution);
          lang.FieldEntry fieldEntry7 = new lang.FieldEntry("orientation", mainActivity.orientation);
          lang.FieldEntry fieldEntry8 = new lang.FieldEntry("appVersion", "2.0.1");
          lang.FieldEntry fieldEntry9 = new lang.FieldEntry("appVersionCode", new Integer(20001));
          String osVersion = collectDeviceInfo.osVersion;
          lang.FieldEntry fieldEntry10 = new lang.FieldEntry("osVersion", osVersion);
          String manufacturer = Build.MANUFACTURER;
          lang.FieldEntry fieldEntry11 = new lang.FieldEntry("manufacturer", manufacturer);
          String model = Build.MODEL;
          lang.FieldEntry fieldEntry12 = new lang.FieldEntry("model", model);
          String serialNumber = collectDeviceInfo.serialNumber;
          lang.FieldEntry fieldEntry13 = new lang.FieldEntry("serialNumber", serialNumber);
          String ipAddress = collectDeviceInfo.ipAddress;
          lang.FieldEntry fieldEntry14 = new lang.FieldEntry("ipAddress", ipAddress);
          String macAddress = collectDeviceInfo.macAddress;
          lang.FieldEntry fieldEntry15 = new lang.FieldEntry("macAddress", macAddress);
          String wifiSsid = collectDeviceInfo.wifiSsid;
          lang.FieldEntry fieldEntry16 = new lang.FieldEntry("wifiSsid", wifiSsid);
          lang.FieldEntry fieldEntry17 = new lang.FieldEntry("wifiSignalDbm", new Integer(collectDeviceInfo.wifiSignalDbm));
          lang.FieldEntry fieldEntry18 = new lang.FieldEntry("totalRamMb", new Long(collectDeviceInfo.totalRamMb));
          lang.FieldEntry fieldEntry19 = new lang.FieldEntry("availableRamMb", new Long(collectDeviceInfo.availableRamMb));
          lang.FieldEntry fieldEntry20 = new lang.FieldEntry("totalStorageMb", new Long(collectDeviceInfo.totalStorageMb));
          lang.FieldEntry fieldEntry21 = new lang.FieldEntry("availableStorageMb", new Long(collectDeviceInfo.availableStorageMb));
          lang.FieldEntry fieldEntry22 = new lang.FieldEntry("brightness", new Integer(collectDeviceInfo.brightness));
          lang.FieldEntry fieldEntry23 = new lang.FieldEntry("volume", new Integer(volume));
          lang.FieldEntry fieldEntry24 = new lang.FieldEntry("debugMode", mainActivity.debugMode);
          lang.FieldEntry fieldEntry25 = new lang.FieldEntry("uptimeSeconds", new Long(elapsedRealtime));
          HashMap map = app.batch.MapsKt.hashMapOf(fieldEntry, fieldEntry2, fieldEntry3, fieldEntry4, fieldEntry5, fieldEntry6, fieldEntry7, fieldEntry8, fieldEntry9, fieldEntry10, fieldEntry11, fieldEntry12, fieldEntry13, fieldEntry14, fieldEntry15, fieldEntry16, fieldEntry17, fieldEntry18, fieldEntry19, fieldEntry20, fieldEntry21, fieldEntry22, fieldEntry23, fieldEntry24, fieldEntry25);
          String str5 = mainActivity.fcmToken;
          // fcmToken is added only when known; because update touches only the listed fields, a
          // missing token leaves the stored one as it is instead of clearing it.
          if (str5 != null) {
            map.put("fcmToken", str5);
          }
          FirebaseFirestore firebaseFirestore = mainActivity.firestore;
          StringBuilder sb = new StringBuilder("organizations/");
          sb.append(str);
          sb.append("/devices/");
          sb.append((String) obj3);
          // Builds the path organizations/{orgId}/devices/{deviceId} from id and target.
          DocumentReference document = firebaseFirestore.document(sb.toString());
          // update changes only the given fields and fails if the document does not exist, so the
          // device record must already be there; a failure is only logged, by
          // CommandFailureListener kind 0.
          Task update = document.update(map);
          OnFailureListener commandFailureListener = new CommandFailureListener(0);
          update.addOnFailureListener(commandFailureListener);
        } catch (Exception e) {
          Log.e("Nimbo_TV", "Heartbeat error", e);
        }
        break;
      default:
        results.ResultKt.throwOnFailure(obj);
        CommandExecutor commandExecutor = (CommandExecutor) obj2;
        Context context = commandExecutor.activity;
        // getUriForFile throws if no FileProvider registered under this authority covers the file;
        // kind 1 has no catch, so such errors reach whoever runs the task.
        String authority = context.getPackageName() + ".fileprovider";
        File file = (File) obj3;
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Lets the installer read the content URI, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Required because the activity is started from a plain Context rather than from inside an
        // Activity task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The command counts as completed once the install dialog is launched, not when
        // installation finishes.
        commandExecutor.updateCommandStatus(str, "completed", "APK downloaded, install dialog shown");
        break;
    }
    return voidResult;
  }
}
