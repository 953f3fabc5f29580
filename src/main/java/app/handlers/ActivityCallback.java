/*
 * Runs one callback body chosen by kind: kinds 0 and 2 store a new messaging token on the
 * activity, kind 1 logs the uid of the user returned by a successful Firebase sign-in, and any
 * other kind renders a collection element as text.
 */
package app.handlers;

import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.rushos.tv.MainActivity;
import com.rushos.tv.service.RushOSFirebaseMessagingService;

public final class ActivityCallback implements functions.Callback {
  public final int kind;
  public final Object target;

  public ActivityCallback(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  public final Object invoke(Object obj) {
    lang.VoidResult voidResult = lang.VoidResult.INSTANCE;
    switch (kind) {
      case 0:
        MainActivity mainActivity = (MainActivity) target;
        String str = (String) obj;
        mainActivity.fcmToken = str;
        // Kind 0 stores the token without calling onFcmTokenChanged, then registers a kind 2
        // instance on the messaging service, and that instance does notify the activity.
        RushOSFirebaseMessagingService.tokenCallback = new ActivityCallback(mainActivity, 2);
        return voidResult;
      case 1:
        MainActivity mainActivity2 = (MainActivity) target;
        AuthResult authResult = (AuthResult) obj;
        FirebaseUser user = authResult.getUser();
        mainActivity2.log("info", "Native Firebase auth OK: " + (user != null ? user.getUid() : null));
        return voidResult;
      case 2:
        MainActivity mainActivity3 = (MainActivity) target;
        String str2 = (String) obj;
        mainActivity3.fcmToken = str2;
        mainActivity3.onFcmTokenChanged();
        return voidResult;
      default:
        app.batch.AbstractCollection collection = (app.batch.AbstractCollection) target;
        // The collection itself is printed as "(this Collection)", so a collection that contains
        // itself does not recurse forever.
        return String.valueOf(obj == collection ? "(this Collection)" : obj);
    }
  }
}
