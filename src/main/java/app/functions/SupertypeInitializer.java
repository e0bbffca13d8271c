/*
 * Captures a TypeReference, a Data instance and a ReflectedClass, and hands all three, in that
 * order, to ReflectedClass.Data.computeSupertype when invoke runs.
 */
package app.functions;

public /* synthetic */ class SupertypeInitializer implements functions.DialogAction {
    public final types.TypeReference first;
    public final ReflectedClass.Data second;
    public final ReflectedClass third;
    public SupertypeInitializer(types.TypeReference first, ReflectedClass.Data second, ReflectedClass third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
    @Override
    public Object invoke() {
        // The argument order follows the constructor's order, so first, second and third map
        // directly.
        return ReflectedClass.Data.computeSupertype(first, second, third);
    }
}
