/*
 * Singleton function casting its argument to model.ModelType and returning TypeModels.describe of
 * it.
 */
package app.functions;

public /* synthetic */ class ModelTypeDescriber implements functions.BlockFunction {
    public static final ModelTypeDescriber INSTANCE = new ModelTypeDescriber();
    @Override
    public Object invoke(Object arg) {
        return TypeModels.describe((model.ModelType) arg);
    }
}
