/*
 * Plain holder for a package name and its ordered test and production certificate lists, as
 * assembled by PackageCertsBuilder.
 */
package app.certs;

import com.google.android.gms.common.zzag;
import com.google.android.gms.internal.common.zzal;

public final class PackageCertificates {
    public final String packageName;
    public final zzal testCerts;
    public final zzal prodCerts;

    /**
     * The stamped version and creator are accepted but not stored.
     */
    public PackageCertificates(
            String packageName,
            long minimumStampedVersion,
            zzal testCerts,
            zzal prodCerts,
            zzag creator) {
        this.packageName = packageName;
        this.testCerts = testCerts;
        this.prodCerts = prodCerts;
    }
}
