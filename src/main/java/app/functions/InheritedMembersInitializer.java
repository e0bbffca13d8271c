/*
 * No-argument action that runs ReflectedClass.Data.computeInheritedMembers on the Data instance
 * captured at construction.
 */
package app.functions;

public /* synthetic */ class InheritedMembersInitializer implements functions.DialogAction {
    public final ReflectedClass.Data target;
    public InheritedMembersInitializer(ReflectedClass.Data target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return ReflectedClass.Data.computeInheritedMembers(target);
    }
}
