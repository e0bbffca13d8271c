/*
 * Result of a certificate check, holding success, a level, an optional message and cause, and an
 * optional fallback result. Static factories build the common shapes, and SUCCESS is a shared
 * instance. logDetails writes failures to the debug log through the overridable getMessage, so
 * subclasses such as CallableResult can produce the text lazily.
 */
package app.certs;

import android.util.Log;

import com.google.android.gms.common.zzac;

public class VerificationResult {
    /**
     * Shared success instance at level 3 with no message, so callers do not allocate one per
     * check.
     */
    public static final VerificationResult SUCCESS =
            new VerificationResult(true, 3, 1, null, null, -1L, null);

    public final boolean success;
    public final int level;
    public final String message;
    public final Throwable throwable;
    public final VerificationResult fallback;

    /**
     * failureReason and the long argument are accepted but not kept; only success, level, message,
     * cause and fallback are stored.
     */
    public VerificationResult(
            boolean success,
            int level,
            int failureReason,
            String message,
            Throwable throwable,
            long unused,
            VerificationResult fallback) {
        this.success = success;
        this.level = level;
        this.message = message;
        this.throwable = throwable;
        this.fallback = fallback;
    }

    public static VerificationResult getSuccessResult() {
        return SUCCESS;
    }

    /**
     * Overridable so a subclass can compute its message on demand instead of storing it.
     */
    public String getMessage() {
        return message;
    }

    public final void logDetails() {
        // Only failures are logged, and only when the tag is loggable at level 3, which is
        // Log.DEBUG.
        if (!success && Log.isLoggable("GoogleCertificatesRslt", 3)) {
            if (throwable != null) {
                Log.d("GoogleCertificatesRslt", getMessage(), throwable);
            } else {
                Log.d("GoogleCertificatesRslt", getMessage());
            }
        }
    }

    // Static factory helpers

    public static VerificationResult failure(String message) {
        return new VerificationResult(false, 1, 5, message, null, -1L, null);
    }

    /**
     * Like failure, this gives a failed result at level 1 with reason 5, but it also attaches a
     * cause for the log.
     */
    public static VerificationResult failureWithCause(String message, Throwable throwable) {
        return new VerificationResult(false, 1, 5, message, throwable, -1L, null);
    }

    /**
     * Success at the caller's level that keeps the given fallback result.
     */
    public static VerificationResult successWithStamp(int level, long unused, VerificationResult fallback) {
        return new VerificationResult(true, level, 1, null, null, unused, fallback);
    }

    public static VerificationResult createResult(int level, int failureReason, String message, Throwable throwable) {
        return new VerificationResult(false, level, failureReason, message, throwable, -1L, null);
    }

    /**
     * All eight arguments are ignored; this always builds a failure at level 1 with reason 5 and
     * no message, which CallableResult uses before it supplies its own getMessage.
     */
    public VerificationResult(boolean success, int level, int failureReason, String message, Throwable throwable, long unused, VerificationResult fallback, zzac logger) {
        this(false, 1, 5, null, null, -1L, null);
    }
}
