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
    int i = kind;
    MainActivity mainActivity = activity;
    switch (i) {
      case 0:
        int i2 = MainActivity.initMarker;
        mainActivity.log("error", "Native Firebase auth failed: " + exc.getMessage());
        return;
      default:
        String str = "Screenshot upload failed: " + exc.getMessage();
        int i3 = MainActivity.initMarker;
        mainActivity.log("error", str);
        return;
    }
  }
}
