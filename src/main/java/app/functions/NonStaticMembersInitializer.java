/*
 * No-argument action that runs ReflectedClass.Data.computeNonStaticMembers on the Data instance
 * captured at construction.
 */
package app.functions;

public /* synthetic */ class NonStaticMembersInitializer implements functions.DialogAction {
    public final ReflectedClass.Data target;
    public NonStaticMembersInitializer(ReflectedClass.Data target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return ReflectedClass.Data.computeNonStaticMembers(target);
    }
}
