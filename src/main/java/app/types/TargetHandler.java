/*
 * Deferred action that returns PrimitiveKind.computeArrayTypeName for the stored kind each time it
 * is invoked.
 */
package app.types;

import functions.DialogAction;

public class TargetHandler implements DialogAction {
    public final PrimitiveKind handler;

    public TargetHandler(PrimitiveKind dialogType) {
        this.handler = dialogType;
    }

    @Override // functions.DialogAction
    public Object invoke() {
        return PrimitiveKind.computeArrayTypeName(this.handler);
    }
}
