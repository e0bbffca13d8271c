/*
 * No-argument action that returns ExtensionProperty.WriteAccessor.computeCaller for the
 * WriteAccessor captured at construction, evaluated only when invoke runs.
 */
package app.functions;

public /* synthetic */ class WriteAccessorCallerInitializer implements functions.DialogAction {
    public final ExtensionProperty.WriteAccessor target;
    public WriteAccessorCallerInitializer(ExtensionProperty.WriteAccessor target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return ExtensionProperty.WriteAccessor.computeCaller(target);
    }
}
