/*
 * Singleton function mapping a Class argument to ClassInfo.typeOf, with no state of its own.
 */
package app.functions;

public /* synthetic */ class ClassTypeResolver implements functions.BlockFunction {
    public static final ClassTypeResolver INSTANCE = new ClassTypeResolver();
    @Override
    public Object invoke(Object arg) {
        return ClassInfo.typeOf((Class) arg);
    }
}
