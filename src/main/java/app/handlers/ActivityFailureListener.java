/*
 * Logs a failed Play services task on the activity at error level. Kind 0 labels it an
 * authentication failure and every other kind labels it a screenshot upload failure, keeping only
 * the exception message and not the stack trace.
 */
package app.handlers;

import com.google.android.gms.tasks.OnFailureListener;
import com.rushos.tv.MainActivity;

public final class ActivityFailureListener implements OnFailureListener {
  public final int kind;
  public final MainActivity activity;

  public ActivityFailureListener(MainActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }

  public final void onFailure(Exception exc) {
    MainActivity mainActivity = activity;
    switch (kind) {
      case 0:
        mainActivity.log("error", "Native Firebase auth failed: " + exc.getMessage());
        return;
      default:
        String str = "Screenshot upload failed: " + exc.getMessage();
        mainActivity.log("error", str);
        return;
    }
  }
}
