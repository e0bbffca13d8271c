/*
 * No-argument action returning MutableMemberProperty.computeSetter for the MutableMemberProperty
 * captured at construction whenever invoke runs.
 */
package app.functions;

public /* synthetic */ class MutableMemberPropertySetterInitializer implements functions.DialogAction {
    public final MutableMemberProperty target;
    public MutableMemberPropertySetterInitializer(MutableMemberProperty target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return MutableMemberProperty.computeSetter(target);
    }
}
