/*
 * Singleton function returning ClassInfo.nameOf for its argument, which must be a Class or null.
 */
package app.functions;

public /* synthetic */ class ClassNameResolver implements functions.BlockFunction {
    public static final ClassNameResolver INSTANCE = new ClassNameResolver();
    @Override
    public Object invoke(Object arg) {
        return ClassInfo.nameOf((Class) arg);
    }
}
