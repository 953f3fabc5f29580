package app.util;

import android.content.Context;

/** The versions of a dynamically loaded module: the one on the device and the one on offer. */
public interface ModuleVersions {
    int getLocalVersion(Context context);

    int getRemoteVersion(Context context, boolean forceCheck);
}
