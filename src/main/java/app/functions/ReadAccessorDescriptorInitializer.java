/*
 * No-argument action that returns ExtensionProperty.ReadAccessor.computeDescriptor for the
 * ReadAccessor captured at construction, evaluated only when invoke runs.
 */
package app.functions;

public /* synthetic */ class ReadAccessorDescriptorInitializer implements functions.DialogAction {
    public final ExtensionProperty.ReadAccessor target;
    public ReadAccessorDescriptorInitializer(ExtensionProperty.ReadAccessor target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return ExtensionProperty.ReadAccessor.computeDescriptor(target);
    }
}
