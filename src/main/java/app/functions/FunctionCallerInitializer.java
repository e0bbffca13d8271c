/*
 * No-argument action that defers ReflectedFunction.computeCaller for the captured function until
 * invoke is called.
 */
package app.functions;

public /* synthetic */ class FunctionCallerInitializer implements functions.DialogAction {
    public final ReflectedFunction target;
    public FunctionCallerInitializer(ReflectedFunction target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return ReflectedFunction.computeCaller(target);
    }
}
