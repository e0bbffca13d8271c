/*
 * No-argument action that returns ExtensionProperty.WriteAccessor.computeDescriptor for the
 * WriteAccessor captured at construction, evaluated only when invoke runs.
 */
package app.functions;

public /* synthetic */ class WriteAccessorDescriptorInitializer implements functions.DialogAction {
    public final ExtensionProperty.WriteAccessor target;
    public WriteAccessorDescriptorInitializer(ExtensionProperty.WriteAccessor target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return ExtensionProperty.WriteAccessor.computeDescriptor(target);
    }
}
