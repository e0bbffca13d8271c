/*
 * Singleton function that casts its argument to Class and returns MemberLookup.Classes.resolve of
 * it.
 */
package app.functions;

public /* synthetic */ class NestedClassResolver implements functions.BlockFunction {
    public static final NestedClassResolver INSTANCE = new NestedClassResolver();
    @Override
    public Object invoke(Object arg) {
        return MemberLookup.Classes.resolve((Class) arg);
    }
}
