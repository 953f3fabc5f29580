/*
 * Returns the fixed local version passed to the constructor (0 with the no-argument constructor),
 * and 0 as the remote version whatever the context or forceCheck.
 */
package app.util;

import android.content.Context;

public class FixedVersionProvider implements ModuleVersions {
    public int localVersion;

    public FixedVersionProvider(int version) {
        this.localVersion = version;
    }

    @Override
    public int getLocalVersion(Context context) {
        return this.localVersion;
    }

    @Override
    public int getRemoteVersion(Context context, boolean forceCheck) {
        return 0;
    }

    public FixedVersionProvider() {
    }
}
