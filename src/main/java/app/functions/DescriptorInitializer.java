/*
 * Defers ReflectedClass.Data.computeDescriptor for the ReflectedClass captured at construction
 * until invoke runs.
 */
package app.functions;

public /* synthetic */ class DescriptorInitializer implements functions.DialogAction {
    public final ReflectedClass target;
    public DescriptorInitializer(ReflectedClass target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return ReflectedClass.Data.computeDescriptor(target);
    }
}
