/*
 * Stateless singleton function mapping a Class argument to ClassLoaders.loaderOf; non-Class input
 * throws ClassCastException.
 */
package app.functions;

public /* synthetic */ class ClassLoaderLookup implements functions.BlockFunction {
    public static final ClassLoaderLookup INSTANCE = new ClassLoaderLookup();
    @Override
    public Object invoke(Object arg) {
        return ClassLoaders.loaderOf((Class) arg);
    }
}
