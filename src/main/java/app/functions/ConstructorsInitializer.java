/*
 * Defers ReflectedClass.Data.computeConstructors until invoke, passing the captured ReflectedClass
 * itself rather than a Data instance.
 */
package app.functions;

public /* synthetic */ class ConstructorsInitializer implements functions.DialogAction {
    public final ReflectedClass target;
    public ConstructorsInitializer(ReflectedClass target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return ReflectedClass.Data.computeConstructors(target);
    }
}
