/*
 * Turns the pairing record read from the page into activity state. It unescapes the
 * evaluateJavascript result and parses it as JSON. If orgId and deviceId are present and the
 * activity has no orgId yet, it copies the four fields over and calls onDevicePaired.
 */
package app.handlers;

import android.util.Log;
import android.webkit.ValueCallback;

import com.rushos.tv.MainActivity;

import org.json.JSONObject;

public final class PairingValueCallback implements ValueCallback {

  public final MainActivity activity;

  public PairingValueCallback(MainActivity activity) {
    this.activity = activity;
  }

  public final void onReceiveValue(Object obj) {
    String str;
    MainActivity mainActivity = activity;
    String str2 = (String) obj;
    if (str2 != null) {
      // Unescape the string returned by evaluateJavascript.
      String str3 = text.TextClean.clean(str2).replace("\\\"", "\"").replace("\\\\", "\\");
      str = str3;
    } else {
      str = null;
    }
    // Skips null, blank and literal "null" results, which mean no record is stored.
    if (str != null && !str.trim().isEmpty() && !str.equals("null") && !str.equals("")) {
      try {
        JSONObject jSONObject = new JSONObject(str);
        String optString = jSONObject.optString("orgId", "");
        String optString2 = jSONObject.optString("deviceId", "");
        String optString3 = jSONObject.optString("deviceName", "");
        String optString4 = jSONObject.optString("deviceSecret", "");
        if (optString.length() > 0) {
          // deviceName and deviceSecret may be empty. The orgId null check applies only the first
          // valid record, so later page loads do not call onDevicePaired again.
          if (optString2.length() > 0 && mainActivity.orgId == null) {
            mainActivity.orgId = optString;
            mainActivity.deviceId = optString2;
            mainActivity.deviceName = optString3;
            mainActivity.deviceSecret = optString4;
            mainActivity.onDevicePaired();
          }
        }
      } catch (Exception e) {
        // Malformed JSON is logged as a warning and otherwise ignored, leaving the activity
        // unpaired.
        Log.w("Nimbo_TV", "Failed to parse pairing data", e);
      }
    }
  }
}
