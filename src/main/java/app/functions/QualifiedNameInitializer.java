/*
 * Defers ReflectedClass.Data.computeQualifiedName until invoke, passing the captured
 * ReflectedClass itself rather than a Data instance.
 */
package app.functions;

public /* synthetic */ class QualifiedNameInitializer implements functions.DialogAction {
    public final ReflectedClass target;
    public QualifiedNameInitializer(ReflectedClass target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return ReflectedClass.Data.computeQualifiedName(target);
    }
}
