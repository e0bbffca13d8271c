/*
 * Resumes a waiting Boolean continuation with whether the current access state grants gift access.
 */
package dk.jp.android.features.articleList

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class AccessCheckContinuation(
    val model: ArticleListViewModel,
    val continuation: Continuation<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Reads the flow's current value once, without waiting for later updates.
        continuation.resume(model.authManager.getAccessStateFlow().value.hasGiftAccess)
    }
}
