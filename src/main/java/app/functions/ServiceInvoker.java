/*
 * No-argument action that calls ReflectedClass.createData on the captured ReflectedClass and
 * returns its result.
 */
package app.functions;

public /* synthetic */ class ServiceInvoker implements functions.DialogAction {
    public final ReflectedClass target;
    public ServiceInvoker(ReflectedClass target) {
        this.target = target;
    }
    @Override
    public Object invoke() {
        return ReflectedClass.createData(target);
    }
}
