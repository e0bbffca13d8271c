/*
 * No-argument action returning ExtensionProperty.computeDelegate for the ExtensionProperty
 * captured at construction, evaluated only when invoke runs.
 */
package app.functions;

public /* synthetic */ class ExtensionPropertyDelegateInitializer implements functions.DialogAction {
    public final ExtensionProperty target;
    public ExtensionPropertyDelegateInitializer(ExtensionProperty target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return ExtensionProperty.computeDelegate(target);
    }
}
