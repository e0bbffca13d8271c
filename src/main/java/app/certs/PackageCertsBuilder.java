/*
 * Fluent builder for PackageCertificates that checks its fields only in build. The package name is
 * required, the stamped version must be zero or more, and at least one of the test or production
 * certificate lists must be non-empty.
 */
package app.certs;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.common.zzal;

import java.util.List;

public final class PackageCertsBuilder {
    public String packageName = null;
    /**
     * -1 marks the version as unset; build rejects any negative value, so callers must set it
     * explicitly.
     */
    public long minimumStampedVersion = -1L;
    /**
     * Both lists default to empty zzal values, so build can call isEmpty on them without null
     * checks.
     */
    public zzal testCerts = zzal.zzm();
    public zzal prodCerts = zzal.zzm();

    public PackageCertsBuilder setMinimumStampedVersion(long stampedVersion) {
        minimumStampedVersion = stampedVersion;
        return this;
    }

    public PackageCertsBuilder setProdCerts(List prodCerts) {
        // Null lists fail here with an exception, not later in build; the list is then passed
        // through zzal.zzl.
        Preconditions.checkNotNull(prodCerts);
        this.prodCerts = zzal.zzl(prodCerts);
        return this;
    }

    public PackageCertsBuilder setTestCerts(List certs) {
        Preconditions.checkNotNull(certs);
        this.testCerts = zzal.zzl(certs);
        return this;
    }

    public PackageCertsBuilder setPackageName(String name) {
        packageName = name;
        return this;
    }

    public PackageCertificates build() {
        if (packageName == null) {
            throw new IllegalStateException("packageName must be defined");
        }
        if (minimumStampedVersion < 0) {
            throw new IllegalStateException("minimumStampedVersionNumber must be greater than or equal to 0");
        }
        // An empty test list with one production cert passes, but two empty lists fail.
        if (testCerts.isEmpty() && prodCerts.isEmpty()) {
            throw new IllegalStateException(
                    "Either orderedTestCerts or orderedProdCerts must have at least one cert");
        }
        return new PackageCertificates(packageName, minimumStampedVersion, testCerts, prodCerts, null);
    }
}
