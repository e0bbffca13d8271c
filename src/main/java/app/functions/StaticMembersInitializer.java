/*
 * No-argument action that runs ReflectedClass.Data.computeStaticMembers on the Data instance
 * captured at construction.
 */
package app.functions;

public /* synthetic */ class StaticMembersInitializer implements functions.DialogAction {
    public final ReflectedClass.Data target;
    public StaticMembersInitializer(ReflectedClass.Data target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return ReflectedClass.Data.computeStaticMembers(target);
    }
}
