/*
 * Sets the store's expiry to the given expiration and returns Unit, or returns null without effect
 * when no store was given.
 */
package app.article2

import app.storage.ExpirableStore
import kotlinx.coroutines.CoroutineScope

internal class UpdateTimestampWork(
    private val store: ExpirableStore?,
    private val expiration: Long,
) : suspend (CoroutineScope) -> Unit? {

    override suspend fun invoke(scope: CoroutineScope): Unit? {
        store ?: return null
        store.setExpiry(expiration)
        return Unit
    }
}
