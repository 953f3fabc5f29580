/*
 * Logs a failed Firestore task with its stack trace: kind 0 tags it as a heartbeat failure under
 * "Nimbo_TV", and any other kind as a command status update failure under "CommandExecutor".
 */
package app.handlers;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

public final class CommandFailureListener implements OnFailureListener {
  public final int kind;

  public CommandFailureListener(int kind) {
    this.kind = kind;
  }

  public final void onFailure(Exception exc) {
    switch (kind) {
      case 0:
        Log.e("Nimbo_TV", "Heartbeat failed", exc);
        return;
      default:
        Log.e("CommandExecutor", "Failed to update command status", exc);
        return;
    }
  }
}
