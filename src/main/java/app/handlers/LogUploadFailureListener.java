/*
 * Handles a failed log upload by logging the exception message as an error through the activity
 * and deleting the local log file, so failed attempts leave no copy in the cache directory.
 */
package app.handlers;

import com.google.android.gms.tasks.OnFailureListener;
import com.rushos.tv.MainActivity;

import java.io.File;

public final class LogUploadFailureListener implements OnFailureListener {
    public final MainActivity activity;
    public final File logFile;

    public LogUploadFailureListener(MainActivity activity, File logFile) {
        this.activity = activity;
        this.logFile = logFile;
    }

    @Override
    public final void onFailure(Exception exc) {
        String msg = "Log upload failed: " + exc.getMessage();
        this.activity.log("error", msg);
        this.logFile.delete();
    }
}
