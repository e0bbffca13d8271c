/*
 * No-argument action returning MemberProperty.computeDelegate for the MemberProperty captured at
 * construction whenever invoke runs.
 */
package app.functions;

public /* synthetic */ class MemberPropertyDelegateInitializer implements functions.DialogAction {
    public final MemberProperty target;
    public MemberPropertyDelegateInitializer(MemberProperty target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return MemberProperty.computeDelegate(target);
    }
}
