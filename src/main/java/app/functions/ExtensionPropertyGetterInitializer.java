/*
 * No-argument action that returns ExtensionProperty.computeGetter for the captured
 * ExtensionProperty whenever invoke is called.
 */
package app.functions;

public /* synthetic */ class ExtensionPropertyGetterInitializer implements functions.DialogAction {
    public final ExtensionProperty target;
    public ExtensionPropertyGetterInitializer(ExtensionProperty target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return ExtensionProperty.computeGetter(target);
    }
}
