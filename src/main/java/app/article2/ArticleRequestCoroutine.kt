/*
 * Runs FetchAndParseWork with the given request on the IO dispatcher, then decides the result from
 * its payload. A null payload asks notFoundResult for a replacement: its result is used if
 * non-null, the fetched result is kept if it returns null, and GENERAL_ERROR is returned if it
 * throws. A non-null payload goes to parser only for its side effects, and the fetched result is
 * returned whether or not parsing succeeded.
 */
package app.article2

import dk.jp.common.JPLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.sync.SyncStatus
import okhttp3.HttpUrl
import okhttp3.Request

internal suspend fun ArticleRepository.requestArticle(
    url: HttpUrl,
    requestBuilder: Request.Builder,
    spec: ArticleRepository.RequestSpec,
    allowCache: Boolean,
    parser: suspend (Any) -> Unit,
    notFoundResult: suspend () -> FetchResult<Any?>?
): FetchResult<Any?> = withContext(Dispatchers.IO) {
    val fetched = withContext(
        Dispatchers.IO,
        FetchAndParseWork(this@requestArticle, url, requestBuilder, spec, allowCache)
    )
    val payload = fetched.payload
    if (payload == null) {
        return@withContext try {
            notFoundResult() ?: fetched
        } catch (ex: Exception) {
            crashlytics?.setCustomKey("url", url.toString())
            JPLog.logException(crashlytics, logTag, ex.fillInStackTrace())
            FetchResult(SyncStatus.GENERAL_ERROR, null, ex)
        }
    }

    try {
        parser(payload)
        fetched
    } catch (ex: Exception) {
        crashlytics?.setCustomKey("url", url.toString())
        JPLog.logException(crashlytics, logTag, ex.fillInStackTrace())
        fetched
    }
}
