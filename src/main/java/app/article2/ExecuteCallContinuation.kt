/*
 * Executes an OkHttp call synchronously and turns its status code and body text into an OK result
 * that holds a cache entry.
 */
package app.article2

import app.sync.SyncStatus
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import okhttp3.Call
import okhttp3.Response

class ExecuteCallContinuation(
    private val responseRef: AtomicReference<Response?>,
    private val call: Call
) : suspend (CoroutineScope) -> FetchResult<Any?> {

    override suspend fun invoke(scope: CoroutineScope): FetchResult<Any?> {
        // The response is published through the shared reference, so the caller can reach it after
        // this returns.
        responseRef.set(call.execute())
        val code = responseRef.get()!!.code
        val body = responseRef.get()!!.body
        val entry = ArticleRepository.CacheEntry(code, body?.string())
        return FetchResult(SyncStatus.OK, entry)
    }
}
