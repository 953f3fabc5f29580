package app.handlers;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.WebView;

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
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import s.o;

public final class ActivitySuspendTask extends q3.i_2 implements x3.p_2 {

  public final int kind;
  public final Object owner;
  public final String orgId;
  public final Object target;

  public ActivitySuspendTask(MainActivity mainActivity, String str, String str2, o3.d_2 continuation) {
    super(continuation);
    this.kind = 0;
    this.owner = mainActivity;
    this.orgId = str;
    this.target = str2;
  }

  public ActivitySuspendTask(CommandExecutor commandExecutor, File file, String str, o3.d_2 continuation) {
    super(continuation);
    this.kind = 1;
    this.owner = commandExecutor;
    this.target = file;
    this.orgId = str;
  }

  public final o3.d_2 create(Object obj, o3.d_2 continuation) {
    switch (kind) {
      case 0:
        return new ActivitySuspendTask((MainActivity) owner, orgId, (String) target, continuation);
      default:
        return new ActivitySuspendTask((CommandExecutor) owner, (File) target, orgId, continuation);
    }
  }

  public final Object invoke(Object obj, Object obj2) {
    switch (kind) {
      case 0:
        ((ActivitySuspendTask) create(obj, (o3.d_2) obj2)).invokeSuspend(l3.h_2.a);
        return l3.h_2.a;
      default:
        ((ActivitySuspendTask) create(obj, (o3.d_2) obj2)).invokeSuspend(l3.h_2.a);
        return l3.h_2.a;
    }
  }

  public final Object invokeSuspend(Object obj) {
    int i = kind;
    l3.h_2 voidResult = l3.h_2.a;
    Object obj2 = owner;
    Object obj3 = target;
    String str = orgId;
    switch (i) {
      case 0:
        MainActivity mainActivity = (MainActivity) obj2;
        w4.d_2.G(obj);
        try {
          DeviceInfo collectDeviceInfo = AppUtils.collectDeviceInfo(mainActivity);
          Object systemService = mainActivity.getSystemService("audio");
          AudioManager audioManager = (AudioManager) systemService;
          int streamMaxVolume = audioManager.getStreamMaxVolume(3);
          int streamVolume = audioManager.getStreamVolume(3);
          int i2 = streamMaxVolume > 0 ? (streamVolume * 100) / streamMaxVolume : 0;
          long elapsedRealtime = (SystemClock.elapsedRealtime() - mainActivity.startElapsedRealtime) / 1000;
          l3.c_2 fieldEntry = new l3.c_2("status", "online");
          Timestamp now = Timestamp.now();
          l3.c_2 fieldEntry2 = new l3.c_2("lastHeartbeatAt", now);
          l3.c_2 fieldEntry3 = new l3.c_2("userAgent", "Nimbo-AndroidTV/2.0.1");
          MainBinding binding = mainActivity.binding;
          if (binding == null) {
            y3.h_2.e("binding");
            throw null;
          }
          int width = ((WebView) binding.webView).getWidth();
          MainBinding binding2 = mainActivity.binding;
          if (binding2 == null) {
            y3.h_2.e("binding");
            throw null;
          }
          String str2 = width + "x" + ((WebView) binding2.webView).getHeight();
          l3.c_2 fieldEntry4 = new l3.c_2("screenResolution", str2);
          l3.c_2 fieldEntry5 = new l3.c_2("deviceSecret", mainActivity.deviceSecret);
          String nativeResolution = collectDeviceInfo.nativeResolution;
          l3.c_2 fieldEntry6 = new l3.c_2("nativeResolution", nativeResolution);
          l3.c_2 fieldEntry7 = new l3.c_2("orientation", mainActivity.orientation);
          l3.c_2 fieldEntry8 = new l3.c_2("appVersion", "2.0.1");
          l3.c_2 fieldEntry9 = new l3.c_2("appVersionCode", new Integer(20001));
          String osVersion = collectDeviceInfo.osVersion;
          l3.c_2 fieldEntry10 = new l3.c_2("osVersion", osVersion);
          String manufacturer = Build.MANUFACTURER;
          l3.c_2 fieldEntry11 = new l3.c_2("manufacturer", manufacturer);
          String model = Build.MODEL;
          l3.c_2 fieldEntry12 = new l3.c_2("model", model);
          String serialNumber = collectDeviceInfo.serialNumber;
          l3.c_2 fieldEntry13 = new l3.c_2("serialNumber", serialNumber);
          String str3 = collectDeviceInfo.ipAddress;
          l3.c_2 fieldEntry14 = new l3.c_2("ipAddress", str3);
          String macAddress = collectDeviceInfo.macAddress;
          l3.c_2 fieldEntry15 = new l3.c_2("macAddress", macAddress);
          String str4 = collectDeviceInfo.wifiSsid;
          l3.c_2 fieldEntry16 = new l3.c_2("wifiSsid", str4);
          l3.c_2 fieldEntry17 = new l3.c_2("wifiSignalDbm", new Integer(collectDeviceInfo.wifiSignalDbm));
          l3.c_2 fieldEntry18 = new l3.c_2("totalRamMb", new Long(collectDeviceInfo.totalRamMb));
          l3.c_2 fieldEntry19 = new l3.c_2("availableRamMb", new Long(collectDeviceInfo.availableRamMb));
          l3.c_2 fieldEntry20 = new l3.c_2("totalStorageMb", new Long(collectDeviceInfo.totalStorageMb));
          l3.c_2 fieldEntry21 = new l3.c_2("availableStorageMb", new Long(collectDeviceInfo.availableStorageMb));
          l3.c_2 fieldEntry22 = new l3.c_2("brightness", new Integer(collectDeviceInfo.brightness));
          l3.c_2 fieldEntry23 = new l3.c_2("volume", new Integer(i2));
          l3.c_2 fieldEntry24 = new l3.c_2("debugMode", mainActivity.debugMode);
          l3.c_2 fieldEntry25 = new l3.c_2("uptimeSeconds", new Long(elapsedRealtime));
          HashMap map = m3.s_2.x(fieldEntry, fieldEntry2, fieldEntry3, fieldEntry4, fieldEntry5, fieldEntry6, fieldEntry7, fieldEntry8, fieldEntry9, fieldEntry10, fieldEntry11, fieldEntry12, fieldEntry13, fieldEntry14, fieldEntry15, fieldEntry16, fieldEntry17, fieldEntry18, fieldEntry19, fieldEntry20, fieldEntry21, fieldEntry22, fieldEntry23, fieldEntry24, fieldEntry25);
          String str5 = mainActivity.fcmToken;
          if (str5 != null) {
            map.put("fcmToken", str5);
          }
          FirebaseFirestore firebaseFirestore = mainActivity.firestore;
          StringBuilder sb = new StringBuilder("organizations/");
          sb.append(str);
          sb.append("/devices/");
          sb.append((String) obj3);
          DocumentReference document = firebaseFirestore.document(sb.toString());
          Task update = document.update(map);
          OnFailureListener commandFailureListener = new CommandFailureListener(0);
          update.addOnFailureListener(commandFailureListener);
        } catch (Exception e) {
          Log.e("Nimbo_TV", "Heartbeat error", e);
        }
        break;
      default:
        w4.d_2.G(obj);
        CommandExecutor commandExecutor = (CommandExecutor) obj2;
        Context context = (MainActivity) commandExecutor.activity;
        String authority = context.getPackageName() + ".fileprovider";
        File file = (File) obj3;
        o strategy = FileProvider.b(context, authority);
        String canonicalPath;
        try {
          canonicalPath = file.getCanonicalPath();
        } catch (IOException e2) {
          com.google.firebase.firestore.util.f_2.g(file, "Failed to resolve canonical path for ");
          return null;
        }
        // Pick the configured root with the longest path that contains the file.
        Map.Entry bestEntry = null;
        for (Map.Entry entry : (Set<Map.Entry>) strategy.b.entrySet()) {
          String path = ((File) entry.getValue()).getPath();
          if (canonicalPath.startsWith(path) && (bestEntry == null || path.length() > ((File) bestEntry.getValue()).getPath().length())) {
            bestEntry = entry;
          }
        }
        if (bestEntry != null) {
          String path2 = ((File) bestEntry.getValue()).getPath();
          String encodedPath;
          if (path2.endsWith("/")) {
            encodedPath = canonicalPath.substring(path2.length());
          } else {
            encodedPath = canonicalPath.substring(path2.length() + 1);
          }
          Uri build = new Uri.Builder().scheme("content").authority(strategy.a).encodedPath(Uri.encode((String) bestEntry.getKey()) + '/' + Uri.encode(encodedPath, "/")).build();
          Intent intent = new Intent("android.intent.action.VIEW");
          intent.setDataAndType(build, "application/vnd.android.package-archive");
          intent.addFlags(1);
          intent.addFlags(268435456);
          ((MainActivity) commandExecutor.activity).startActivity(intent);
          commandExecutor.updateCommandStatus(str, "completed", "APK downloaded, install dialog shown");
        } else {
          androidx.fragment.app.p_2.f("Failed to find configured root that contains " + canonicalPath);
          return null;
        }
        break;
    }
    return voidResult;
  }
}
