/*
 * No-argument action that defers ReflectedFunction.computeDefaultCaller for the captured function
 * until invoke is called.
 */
package app.functions;

public /* synthetic */ class DefaultCallerInitializer implements functions.DialogAction {
    public final ReflectedFunction target;
    public DefaultCallerInitializer(ReflectedFunction target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return ReflectedFunction.computeDefaultCaller(target);
    }
}
