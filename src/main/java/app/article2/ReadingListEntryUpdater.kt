/*
 * Decides and records whether an article is in the reading list by a FetchPolicy, returning a
 * ReadingListResult instead of throwing on a missing or unexpected response. OFFLINE only reads
 * the stored flag. INITIAL and ONLINE send the request body with a PUT and store the server's
 * answer locally. The fallback policies combine these through repository.updateReadingList with a
 * fixed ONLINE or OFFLINE policy. The articleId is used both as a URL path segment and, as a
 * string, as the local key.
 */
package app.article2

import app.article2.ArticleRepository.HttpMethod
import app.article2.ArticleRepository.RequestSpec
import app.readinglist2.ReadingListResult
import app.readinglist2.ReadingListResult.FAILED
import app.readinglist2.ReadingListResult.IS_IN_READING_LIST
import app.readinglist2.ReadingListResult.IS_NOT_IN_READING_LIST
import app.readinglist2.ReadingListResult.MISSING_INTERNET_CONNECTION
import app.readinglist2.ReadingListResult.UNAUTHORIZED
import app.sync.FetchPolicy
import app.sync.FetchPolicy.AUTOMATIC
import app.sync.FetchPolicy.AUTOMATIC_SILENT
import app.sync.FetchPolicy.INITIAL
import app.sync.FetchPolicy.OFFLINE
import app.sync.FetchPolicy.OFFLINE_WITH_FALLBACK
import app.sync.FetchPolicy.ONLINE
import app.sync.FetchPolicy.ONLINE_WITH_FALLBACK
import kotlinx.coroutines.CoroutineScope
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.RequestBody

class ReadingListEntryUpdater(
    private val policy: FetchPolicy,
    private val repository: ArticleRepository,
    private val articleId: Int,
    private val requestBody: RequestBody
) : suspend (CoroutineScope) -> ReadingListResult {

    override suspend fun invoke(scope: CoroutineScope): ReadingListResult {
        return when (policy) {
            OFFLINE -> {
                // A null lookup maps to FAILED, while true and false map to the two membership
                // results; requestBody is not used on this path.
                repository.isInOfflineReadingList(articleId.toString(), repository.database)?.let {
                    if (it) IS_IN_READING_LIST else IS_NOT_IN_READING_LIST
                } ?: FAILED
            }
            OFFLINE_WITH_FALLBACK -> {
                val offlineResult = repository.updateReadingList(requestBody, articleId, OFFLINE)
                // Only FAILED triggers the network, and that fallback calls sendReadingListEntry
                // directly rather than updateReadingList with ONLINE.
                if (offlineResult != FAILED) offlineResult else {
                    repository.sendReadingListEntry(requestBody, articleId)
                }
            }
            ONLINE_WITH_FALLBACK,
            AUTOMATIC_SILENT,
            AUTOMATIC -> {
                val onlineResult = repository.updateReadingList(requestBody, articleId, ONLINE)
                // Only a missing connection or FAILED falls back to the stored flag. UNAUTHORIZED
                // and the server's membership answers are returned unchanged.
                when (onlineResult) {
                    MISSING_INTERNET_CONNECTION,
                    FAILED -> repository.updateReadingList(requestBody, articleId, OFFLINE)
                    else -> onlineResult
                }
            }
            INITIAL, ONLINE -> {
                val url = HttpUrl.Builder()
                    .scheme(repository.apiConfig.scheme)
                    .host(repository.apiConfig.host).port(repository.apiConfig.port)
                    .addPathSegments("readingListEntry/$articleId")
                    .addQueryParameter("siteName", "policywatch")
                    .build()
                val fetchResult = repository.executeRequest(
                    url,
                    builder = Request.Builder(),
                    spec = RequestSpec(HttpMethod.PUT, requestBody),
                    false
                )
                // The response is expected as a CacheEntry holding status code and body, and null
                // content means FAILED.
                val cacheResponse = fetchResult.content as ArticleRepository.CacheEntry? ?: return FAILED
                val code = cacheResponse.statusCode
                val body = cacheResponse.body
                when {
                    code == 200 -> {
                        // Kotlin's toBoolean is true only for "true" in any letter case. So a body
                        // of "TRUE" gives IS_IN_READING_LIST, while "1" or "yes" gives
                        // IS_NOT_IN_READING_LIST. A null body returns FAILED before the flag is
                        // touched.
                        val isInReadingList = body?.toBoolean() ?: return FAILED
                        // Only a 200 with a body updates the local flag; a 401 or any other code
                        // leaves it as it was.
                        repository.setReadingListFlag(articleId.toString(), isInReadingList)
                        if (isInReadingList) IS_IN_READING_LIST
                        else IS_NOT_IN_READING_LIST
                    }
                    // 401 alone gets its own result; every other non-200 code, such as 204 or 500,
                    // is FAILED.
                    code == 401 -> UNAUTHORIZED
                    else -> FAILED
                }
            }
        }
    }
}
