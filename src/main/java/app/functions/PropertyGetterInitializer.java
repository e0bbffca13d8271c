/*
 * No-argument action returning ReflectedProperty.computeGetter for the ReflectedProperty captured
 * at construction whenever invoke runs.
 */
package app.functions;

public /* synthetic */ class PropertyGetterInitializer implements functions.DialogAction {
    public final ReflectedProperty target;
    public PropertyGetterInitializer(ReflectedProperty target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return ReflectedProperty.computeGetter(target);
    }
}
