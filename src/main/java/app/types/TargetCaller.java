/*
 * Deferred lookup: stores a ModuleContext and, on each invoke, returns ModuleLookups.resolve for
 * it.
 */
package app.types;

import descriptors.ModuleContext;

import functions.DialogAction;

public class TargetCaller implements DialogAction {
    public final ModuleContext target;

    public TargetCaller(ModuleContext target) {
        this.target = target;
    }

    @Override // functions.DialogAction
    public Object invoke() {
        return ModuleLookups.resolve(this.target);
    }
}
