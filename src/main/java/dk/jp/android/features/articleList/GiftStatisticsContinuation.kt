/*
 * Fetches gift statistics with the view model's auth client and passes the error-or-result pair to
 * a waiting continuation, stopping early when offline.
 */
package dk.jp.android.features.articleList

import dk.jp.android.entities.bff.gift.GiftStatistics
import errors.ErrorType
import kotlinx.coroutines.CoroutineScope
import network.NetworkMonitor
import remote.ApiClient
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class GiftStatisticsContinuation(
    val model: ArticleListViewModel,
    val continuation: Continuation<Pair<ErrorType?, GiftStatistics?>>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // When offline, resumes at once with a missing-connection error and no statistics, so no
        // request is made.
        if (!NetworkMonitor.isConnected()) {
            continuation.resume(ErrorType.MISSING_INTERNET_CONNECTION to null)
            return
        }
        val response = model.authManager.getHttpClient()
        continuation.resume(ApiClient.getGiftStatistics(response))
    }
}
