/*
 * Supplies an untyped Object through a single no-argument get method.
 */
package app.util;

public interface ValueSupplier {
    Object get();
}
