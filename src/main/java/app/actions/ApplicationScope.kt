/*
 * Offers one shared coroutine scope for application-wide work, created once together with the
 * object.
 */
package app.actions

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Coroutine scopes of the app. */
object AppDispatchers {
    /**
     * The SupervisorJob lets a failing child fail alone, without cancelling its siblings or the
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** The scope for work that belongs to the application rather than to a screen; it is never cancelled. */
    fun applicationScope(context: Context): CoroutineScope = scope
}
