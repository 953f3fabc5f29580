/*
 * Static wrappers used from API 29: fetching the AppOpsManager, checking an op for a uid and
 * package without throwing, and reading the context's op package name.
 */
package compat;

import android.app.AppOpsManager;
import android.content.Context;

/** AppOpsManager calls used from API 29. */
public final class AppOpsApi29 {
    private AppOpsApi29() {
    }

    public static AppOpsManager getAppOpsManager(Context context) {
        return context.getSystemService(AppOpsManager.class);
    }

    /** Without an AppOpsManager the op counts as ignored (1). */
    public static int checkOpNoThrow(AppOpsManager appOps, String op, int uid, String packageName) {
        if (appOps == null) {
            return AppOpsManager.MODE_IGNORED;
        }
        // Reports a denied check as a mode value instead of throwing SecurityException.
        return appOps.checkOpNoThrow(op, uid, packageName);
    }

    public static String getOpPackageName(Context context) {
        return context.getOpPackageName();
    }
}
