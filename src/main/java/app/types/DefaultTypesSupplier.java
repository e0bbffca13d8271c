/*
 * Singleton no-argument action returning TypeDefaults.Companion.create() on each call.
 */
package app.types;

import functions.DialogAction;

public class DefaultTypesSupplier implements DialogAction {
    public static final DefaultTypesSupplier INSTANCE = new DefaultTypesSupplier();

    @Override // functions.DialogAction
    public Object invoke() {
        return TypeDefaults.Companion.create();
    }
}
