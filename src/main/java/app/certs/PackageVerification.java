/*
 * Immutable pairing of a package name with its PackageVerificationResult. Static accessors read
 * each field from a given instance.
 */
package app.certs;

import com.google.android.gms.common.PackageVerificationResult;

public final class PackageVerification {
    public final String packageName;
    public final PackageVerificationResult verificationResult;

    public PackageVerification(String packageName, PackageVerificationResult verificationResult) {
        this.packageName = packageName;
        this.verificationResult = verificationResult;
    }

    /**
     * Static form of a field read; a null argument throws NullPointerException.
     */
    public static PackageVerificationResult getVerificationResult(PackageVerification verification) {
        return verification.verificationResult;
    }

    public static String getPackageName(PackageVerification verification) {
        return verification.packageName;
    }
}
