/*
 * Fluent builder for CertConfig whose setters each return the builder for chaining. build requires
 * both flags to have been set, but it lets the package name stay null. The zzz options given to
 * the constructor are never stored.
 */
package app.certs;

import com.google.android.gms.common.zzz;

public final class CertConfigBuilder {
    public String packageName = null;
    /**
     * Boxed Boolean so that "never set" (null) can be told apart from false when build checks it.
     */
    public Boolean allowTestKeys = null;
    public Boolean googleOrPlatformOnly = null;

    public CertConfigBuilder(zzz options) {
        // The options parameter is not used.
    }

    public CertConfigBuilder setAllowTestKeys(boolean z) {
        allowTestKeys = z;
        return this;
    }

    public CertConfigBuilder setGoogleOrPlatformOnly(boolean z) {
        googleOrPlatformOnly = z;
        return this;
    }

    public CertConfigBuilder setPackageName(String name) {
        packageName = name;
        return this;
    }

    /**
     * Only the two flags are checked, so a builder with just setAllowTestKeys(true) and
     * setGoogleOrPlatformOnly(false) yields a config whose packageName is null.
     */
    public CertConfig build() {
        if (allowTestKeys == null) {
            throw new IllegalStateException("allowTestKeys must be set");
        }
        if (googleOrPlatformOnly == null) {
            throw new IllegalStateException("isGoogleOrPlatformOnly must be set");
        }
        return new CertConfig(
                packageName,
                allowTestKeys,
                false,
                false,
                googleOrPlatformOnly,
                null,
                null
        );
    }
}
