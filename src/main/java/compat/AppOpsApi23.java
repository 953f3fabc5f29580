/*
 * Static wrappers for calls that exist from API 23: mapping a permission to its app op, noting a
 * proxied op without throwing, and typed system-service lookup.
 */
package compat;

import android.app.AppOpsManager;
import android.content.Context;

/** AppOpsManager calls that exist from API 23. */
public final class AppOpsApi23 {
    private AppOpsApi23() {
    }

    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    public static int noteProxyOpNoThrow(AppOpsManager appOps, String op, String proxiedPackageName) {
        return appOps.noteProxyOpNoThrow(op, proxiedPackageName);
    }

    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }
}
