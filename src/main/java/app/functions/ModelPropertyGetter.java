/*
 * Singleton function that casts its argument to model.ModelProperty and returns
 * ModelAccessor.getProperty of it.
 */
package app.functions;

public /* synthetic */ class ModelPropertyGetter implements functions.BlockFunction {
    public static final ModelPropertyGetter INSTANCE = new ModelPropertyGetter();
    @Override
    public Object invoke(Object arg) {
        return ModelAccessor.getProperty((model.ModelProperty) arg);
    }
}
