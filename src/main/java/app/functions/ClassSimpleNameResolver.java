/*
 * Singleton function yielding ClassInfo.simpleNameOf for a Class argument; other argument types
 * fail the cast.
 */
package app.functions;

public /* synthetic */ class ClassSimpleNameResolver implements functions.BlockFunction {
    public static final ClassSimpleNameResolver INSTANCE = new ClassSimpleNameResolver();
    @Override
    public Object invoke(Object arg) {
        return ClassInfo.simpleNameOf((Class) arg);
    }
}
