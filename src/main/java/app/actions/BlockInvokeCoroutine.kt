/*
 * Adapts a no-argument suspend block to a function taking a scope; the scope is ignored.
 */
package app.actions

import kotlinx.coroutines.CoroutineScope

class BlockInvokeCoroutine(private val block: suspend () -> Unit) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        block()
    }
}
