/*
 * Singleton function that casts its argument to java.lang.reflect.Method and returns
 * MemberLookup.Methods.resolve of it.
 */
package app.functions;

import java.lang.reflect.Method;

public /* synthetic */ class MethodNameResolver implements functions.BlockFunction {
    public static final MethodNameResolver INSTANCE = new MethodNameResolver();
    @Override
    public Object invoke(Object arg) {
        return MemberLookup.Methods.resolve((Method) arg);
    }
}
