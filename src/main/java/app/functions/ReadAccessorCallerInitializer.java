/*
 * No-argument action that returns ExtensionProperty.ReadAccessor.computeCaller for the
 * ReadAccessor captured at construction, evaluated only when invoke runs.
 */
package app.functions;

public /* synthetic */ class ReadAccessorCallerInitializer implements functions.DialogAction {
    public final ExtensionProperty.ReadAccessor target;
    public ReadAccessorCallerInitializer(ExtensionProperty.ReadAccessor target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return ExtensionProperty.ReadAccessor.computeCaller(target);
    }
}
