/*
 * No-argument action that runs ReflectedClass.Data.computeDeclaredMembers on the Data instance
 * captured at construction.
 */
package app.functions;

public /* synthetic */ class DeclaredMembersInitializer implements functions.DialogAction {
    public final ReflectedClass.Data target;
    public DeclaredMembersInitializer(ReflectedClass.Data target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return ReflectedClass.Data.computeDeclaredMembers(target);
    }
}
