/*
 * Failure result whose message is produced on demand by running a stored callable instead of being
 * held as a string.
 */
package app.certs;

import com.google.android.gms.common.zzac;

import java.util.concurrent.Callable;

public final class CallableResult extends VerificationResult {
    public final Callable callable;

    public CallableResult(Callable callable, zzac loggerParam) {
        // Fixed failure values: not successful, level 1, reason 5, no message, cause or fallback.
        super(false, 1, 5, null, null, -1L, null, null);
        this.callable = callable;
    }

    @Override
    public final String getMessage() {
        try {
            // A checked exception from the callable is rethrown wrapped in a RuntimeException.
            return (String) callable.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
