/*
 * Captures a ReflectedFunction and a name string, then passes both, in that order, to
 * ReflectedFunction.computeDescriptor when invoke runs.
 */
package app.functions;

public /* synthetic */ class FunctionDescriptorInitializer implements functions.DialogAction {
    public final ReflectedFunction target;
    public final String name;
    public FunctionDescriptorInitializer(ReflectedFunction target, String name) {
        this.target = target;
        this.name = name;
    }
    @Override
    public Object invoke() {
        return ReflectedFunction.computeDescriptor(target, name);
    }
}
