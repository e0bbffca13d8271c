/*
 * Wraps ReflectedClass.Data.computeAllMembers as a no-argument action that runs it on the captured
 * Data whenever invoke is called.
 */
package app.functions;

public /* synthetic */ class AllMembersInitializer implements functions.DialogAction {
    public final ReflectedClass.Data target;
    public AllMembersInitializer(ReflectedClass.Data target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return ReflectedClass.Data.computeAllMembers(target);
    }
}
