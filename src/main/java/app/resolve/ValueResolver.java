/*
 * Resolves a value, either unnamed or by string key, given a Continuation.
 */
package app.resolve;

import coroutines.Continuation;

public interface ValueResolver {
    Object resolve(Continuation cont);
    Object resolveNamed(final String key, Continuation cont);
}
