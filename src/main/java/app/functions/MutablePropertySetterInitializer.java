/*
 * No-argument action returning MutableReflectedProperty.computeSetter for the
 * MutableReflectedProperty captured at construction whenever invoke runs.
 */
package app.functions;

public /* synthetic */ class MutablePropertySetterInitializer implements functions.DialogAction {
    public final MutableReflectedProperty target;
    public MutablePropertySetterInitializer(MutableReflectedProperty target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return MutableReflectedProperty.computeSetter(target);
    }
}
