/*
 * Singleton function casting its argument to model.ModelList and returning ModelAccessor.getList
 * of it.
 */
package app.functions;

public /* synthetic */ class ModelListGetter implements functions.BlockFunction {
    public static final ModelListGetter INSTANCE = new ModelListGetter();
    @Override
    public Object invoke(Object arg) {
        return ModelAccessor.getList((model.ModelList) arg);
    }
}
