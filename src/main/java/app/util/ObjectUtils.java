/*
 * Provides identity, which returns its argument unchanged, including null.
 */
package app.util;

public abstract class ObjectUtils {
    public static Object identity(Object value) {
        return value;
    }
}
