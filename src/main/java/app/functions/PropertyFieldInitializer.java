/*
 * No-argument action that returns PropertyBase.computeField for the captured PropertyBase whenever
 * invoke is called.
 */
package app.functions;

public /* synthetic */ class PropertyFieldInitializer implements functions.DialogAction {
    public final PropertyBase target;
    public PropertyFieldInitializer(PropertyBase target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return PropertyBase.computeField(target);
    }
}
