/*
 * No-argument action that returns MemberProperty.computeGetter for the captured MemberProperty
 * whenever invoke is called.
 */
package app.functions;

public /* synthetic */ class MemberPropertyGetterInitializer implements functions.DialogAction {
    public final MemberProperty target;
    public MemberPropertyGetterInitializer(MemberProperty target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return MemberProperty.computeGetter(target);
    }
}
