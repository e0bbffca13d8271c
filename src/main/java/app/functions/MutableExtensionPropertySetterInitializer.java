/*
 * No-argument action that returns MutableExtensionProperty.computeSetter for the
 * MutableExtensionProperty captured at construction, evaluated only when invoke runs.
 */
package app.functions;

public /* synthetic */ class MutableExtensionPropertySetterInitializer implements functions.DialogAction {
    public final MutableExtensionProperty target;
    public MutableExtensionPropertySetterInitializer(MutableExtensionProperty target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return MutableExtensionProperty.computeSetter(target);
    }
}
