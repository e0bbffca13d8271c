/*
 * Defers ReflectedClass.Data.computeNestedClasses until invoke, passing the captured
 * ReflectedClass itself rather than a Data instance.
 */
package app.functions;

public /* synthetic */ class NestedClassesInitializer implements functions.DialogAction {
    public final ReflectedClass target;
    public NestedClassesInitializer(ReflectedClass target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return ReflectedClass.Data.computeNestedClasses(target);
    }
}
