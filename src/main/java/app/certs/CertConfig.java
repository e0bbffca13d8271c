/*
 * Immutable settings holding a package name and two flags, which buildOptions turns into a zzs
 * request object together with a wrapped Context.
 */
package app.certs;

import android.content.Context;
import android.os.IBinder;

import com.google.android.gms.common.zzr;
import com.google.android.gms.common.zzs;
import com.google.android.gms.common.zzz;
import com.google.android.gms.dynamic.ObjectWrapper;

public final class CertConfig {
    public final String packageName;
    public final boolean allowTestKeys;
    public final boolean googleOrPlatformOnly;

    /**
     * Only the package name and the two named flags are stored; the remaining four arguments are
     * accepted and dropped.
     */
    public CertConfig(
            String packageName,
            boolean allowTestKeys,
            boolean reserved,
            boolean unused,
            boolean googleOrPlatformOnly,
            zzr certCache,
            zzz options) {
        this.packageName = packageName;
        this.allowTestKeys = allowTestKeys;
        this.googleOrPlatformOnly = googleOrPlatformOnly;
    }

    /**
     * Only the package name and test-key flag come from this object; the context is passed wrapped
     * as a binder, and every other argument is a fixed constant.
     */
    public zzs buildOptions(Context context) {
        return new zzs(
                packageName,
                allowTestKeys,
                false,
                (IBinder) ObjectWrapper.wrap(context),
                false,
                true,
                null
        );
    }

    public boolean getGoogleOrPlatformOnly() {
        return googleOrPlatformOnly;
    }
}
