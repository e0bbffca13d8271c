/*
 * Stateless singleton function: casts the argument to Class, then returns ClassInfo.fieldOf of it.
 */
package app.functions;

public /* synthetic */ class ClassFieldResolver implements functions.BlockFunction {
    public static final ClassFieldResolver INSTANCE = new ClassFieldResolver();
    @Override
    public Object invoke(Object arg) {
        return ClassInfo.fieldOf((Class) arg);
    }
}
