/*
 * Singleton function that casts its argument to model.ModelType and returns TypeModels.resolve of
 * it.
 */
package app.functions;

public /* synthetic */ class ModelTypeResolver implements functions.BlockFunction {
    public static final ModelTypeResolver INSTANCE = new ModelTypeResolver();
    @Override
    public Object invoke(Object arg) {
        return TypeModels.resolve((model.ModelType) arg);
    }
}
