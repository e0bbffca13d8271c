/*
 * Runs one search-results fetch on the IO dispatcher and then routes what comes back. Non-null
 * data goes to the onData callback. Null data gives the fallback a chance to supply its own
 * result. Instances are suspend functions of a CoroutineScope, so callers invoke them like
 * lambdas.
 */
package app.article2

import app.article2.ArticleRepository.RequestSpec
import app.sync.SyncStatus
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.Request

class FetchWithFallbackCoroutine(
    private val repository: ArticleRepository,
    private val url: HttpUrl,
    private val builder: Request.Builder,
    private val spec: RequestSpec,
    private val noCache: Boolean,
    private val onData: suspend (Any?) -> Unit,
    private val fallback: suspend () -> FetchResult<Any?>?
) : suspend (CoroutineScope) -> FetchResult<Any?> {

    override suspend fun invoke(scope: CoroutineScope): FetchResult<Any?> {
        // SearchResultsFetch is passed as the block of withContext, so it runs on the IO
        // dispatcher and its FetchResult becomes result here.
        val result = withContext(Dispatchers.IO, ArticleRepository.SearchResultsFetch(repository, url, builder, spec, noCache))
        val data: Any? = result.data
        if (data != null) {
            try {
                onData(data)
            } catch (e: Exception) {
                repository.crashlytics?.setCustomKey("url", url.toString())
                JPLog.logException(repository.crashlytics, repository.logTag, e.fillInStackTrace())
            }
        } else {
            // Nothing came back: let the fallback supply a result, if it has one
            try {
                val res = fallback()
                // A null from the fallback keeps the original data-less result, so the caller
                // still sees its status and error.
                return res ?: result
            } catch (e: Exception) {
                repository.crashlytics?.setCustomKey("url", url.toString())
                JPLog.logException(repository.crashlytics, repository.logTag, e.fillInStackTrace())
                return FetchResult(SyncStatus.GENERAL_ERROR, null, e)
            }
        }
        return result
    }
}
