/*
 * Stateless singleton action that returns ReflectedClass.Data.computeDefault each time invoke
 * runs.
 */
package app.functions;

public /* synthetic */ class DefaultValueInitializer implements functions.DialogAction {
    public static final DefaultValueInitializer INSTANCE = new DefaultValueInitializer();
    @Override
    public Object invoke() {
        return ReflectedClass.Data.computeDefault();
    }
}
