/*
 * Returns the named enum constant; unknown names throw IllegalArgumentException.
 */
package app.functions;

public abstract class EnumValueOf {
    public static Object valueOf(Class enumClass, String name) {
        return Enum.valueOf(enumClass, name);
    }
}
