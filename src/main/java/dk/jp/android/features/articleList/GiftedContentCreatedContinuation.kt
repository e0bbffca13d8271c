/*
 * Asks the server to create gifted content for a numeric template id and resumes the waiting
 * continuation with the resulting error-or-content pair.
 */
package dk.jp.android.features.articleList

import dk.jp.android.entities.bff.gift.GiftedContentCreated
import errors.ErrorType
import kotlinx.coroutines.CoroutineScope
import network.NetworkMonitor
import remote.ApiClient
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class GiftedContentCreatedContinuation(
    val model: ArticleListViewModel,
    val templateId: Int,
    val continuation: Continuation<Pair<ErrorType?, GiftedContentCreated?>>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Without a connection, resumes at once with a missing-connection error and null content,
        // and skips the request.
        if (!NetworkMonitor.isConnected()) {
            continuation.resume(ErrorType.MISSING_INTERNET_CONNECTION to null)
            // Returning here ensures the continuation is resumed only once.
            return
        }
        val response = model.authManager.getHttpClient()
        continuation.resume(ApiClient.createGiftedContent(response, templateId))
    }
}
