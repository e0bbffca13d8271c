/*
 * Singleton no-argument action that returns BuiltInTypes.emptySet() each time it is invoked.
 */
package app.types;

import functions.DialogAction;

public class EmptySetSupplier implements DialogAction {
    public static final EmptySetSupplier INSTANCE = new EmptySetSupplier();

    @Override // functions.DialogAction
    public Object invoke() {
        return BuiltInTypes.emptySet();
    }
}
