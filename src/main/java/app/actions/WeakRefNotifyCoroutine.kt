/*
 * Runs a suspend block with a new weak reference to the target, then runs the optional completion
 * callback. PageRepository is an alias for AuthManagerView.
 */
package app.actions

import app.auth.AuthManagerView as PageRepository
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope

class WeakRefNotifyCoroutine(
    private val block: suspend (WeakReference<PageRepository>) -> Unit,
    private val target: PageRepository,
    private val onDone: (() -> Unit)?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val weakTarget = WeakReference<PageRepository>(target)
        block(weakTarget)
        // Skipped when onDone is null, and not reached if the block throws.
        onDone?.invoke()
    }
}
