/*
 * Singleton function that casts its argument to Class and returns ClassInfo.packageOf of it.
 */
package app.functions;

public /* synthetic */ class ClassPackageResolver implements functions.BlockFunction {
    public static final ClassPackageResolver INSTANCE = new ClassPackageResolver();
    @Override
    public Object invoke(Object arg) {
        return ClassInfo.packageOf((Class) arg);
    }
}
