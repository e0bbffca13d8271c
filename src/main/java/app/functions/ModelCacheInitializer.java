/*
 * No-argument action that calls ModelAccessor.Cache.load on the captured ModelAccessor each time
 * invoke runs.
 */
package app.functions;

public /* synthetic */ class ModelCacheInitializer implements functions.DialogAction {
    public final ModelAccessor target;
    public ModelCacheInitializer(ModelAccessor target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return ModelAccessor.Cache.load(target);
    }
}
