/*
 * Static guards that throw on null references or on failed state checks.
 */
package app.util;

public abstract class Preconditions2 {
    public static Object requireObject(Object reference) {
        // Calling getClass on null throws NullPointerException, so null is rejected here without a
        // custom message.
        reference.getClass();
        return reference;
    }

    public static Object requireNonNull(Object reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    public static void checkState(boolean expression, String errorMessageTemplate, Object... args) {
        if (!expression) {
            // The template is formatted with args only when the check fails.
            throw new IllegalStateException(String.format(errorMessageTemplate, args));
        }
    }
}
