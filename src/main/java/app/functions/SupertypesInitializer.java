/*
 * Captures an owning ReflectedClass and a Data instance, passing them in that order to
 * ReflectedClass.Data.computeSupertypes on each invoke.
 */
package app.functions;

public /* synthetic */ class SupertypesInitializer implements functions.DialogAction {
    public final ReflectedClass owner;
    public final ReflectedClass.Data inner;
    public SupertypesInitializer(ReflectedClass owner, ReflectedClass.Data inner) {
        this.owner = owner;
        this.inner = inner;
    }
    @Override
    public Object invoke() {
        return ReflectedClass.Data.computeSupertypes(owner, inner);
    }
}
