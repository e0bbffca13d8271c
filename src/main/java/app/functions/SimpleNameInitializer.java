/*
 * Defers ReflectedClass.Data.computeSimpleName until invoke, passing the captured ReflectedClass
 * rather than a Data instance.
 */
package app.functions;

public /* synthetic */ class SimpleNameInitializer implements functions.DialogAction {
    public final ReflectedClass target;
    public SimpleNameInitializer(ReflectedClass target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return ReflectedClass.Data.computeSimpleName(target);
    }
}
