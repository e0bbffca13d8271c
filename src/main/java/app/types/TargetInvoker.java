/*
 * Deferred action that returns PrimitiveKind.computeTypeName for the stored kind each time it is
 * invoked.
 */
package app.types;

import functions.DialogAction;

public class TargetInvoker implements DialogAction {
    public final PrimitiveKind handler;

    public TargetInvoker(PrimitiveKind target) {
        this.handler = target;
    }

    @Override // functions.DialogAction
    public Object invoke() {
        return PrimitiveKind.computeTypeName(this.handler);
    }
}
