/*
 * No-argument action returning ReflectedProperty.computeDelegate for the ReflectedProperty
 * captured at construction whenever invoke runs.
 */
package app.functions;

public /* synthetic */ class PropertyDelegateInitializer implements functions.DialogAction {
    public final ReflectedProperty target;
    public PropertyDelegateInitializer(ReflectedProperty target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return ReflectedProperty.computeDelegate(target);
    }
}
