/*
 * Loads one page of the reading list, choosing between the database and the API according to the
 * fetch policy. The cache-only mode reads the database directly. The fallback and automatic modes
 * ask the repository twice: first with one narrower policy, then with the other if the first
 * result is unusable. The ONLINE and INITIAL modes send a PUT request, decode the body with the
 * Json from CacheStateReady, stamp the download time, and store only the first page. Decoding and
 * storage errors are logged and returned as GENERAL_ERROR results rather than thrown.
 */
package app.article2

import app.article2.ArticleRepository.CacheEntry
import app.article2.ArticleRepository.HttpMethod
import app.article2.ArticleRepository.RequestSpec
import app.sync.FetchPolicy
import app.sync.SyncStatus
import dk.jp.android.entities.WhenSavedFromBFFInterface
import dk.jp.android.entities.bff.readingList.ReadingListWithOffset
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.RequestBody
import app.cache.CacheStateReady

/**
 * Loads one page of the reading list. Depending on the [FetchPolicy], the data is loaded from the
 * database, from the API, or from one of them with the other as a fallback.
 *
 * @return [FetchResult<Any?>] of the operation where data is a [ReadingListWithOffset]
 */
class ReadingListLoader(
    private val fetchPolicy: FetchPolicy,
    private val repository: ArticleRepository,
    private val requestBody: RequestBody,
    private val offset: Int,
) : suspend (CoroutineScope) -> FetchResult<Any?> {

    override suspend fun invoke(scope: CoroutineScope): FetchResult<Any?> =
        when (fetchPolicy) {
            FetchPolicy.OFFLINE -> repository.loadCachedReadingList(repository.database)
            FetchPolicy.OFFLINE_WITH_FALLBACK -> {
                // The cache is tried first. Any result whose readingListItems is null or empty is
                // discarded in favour of ONLINE_WITH_FALLBACK. For example, an empty stored page
                // leads to a network fetch, and then to the cache again if the network gives no
                // data.
                val result = repository.fetchReadingList(requestBody, offset, FetchPolicy.OFFLINE)
                val readingListItems = (result.data as ReadingListWithOffset?)?.readingListItems
                result.takeIf { !readingListItems.isNullOrEmpty() }
                    ?: repository.fetchReadingList(requestBody, offset, FetchPolicy.ONLINE_WITH_FALLBACK)
            }
            FetchPolicy.ONLINE_WITH_FALLBACK,
            FetchPolicy.AUTOMATIC_SILENT,
            FetchPolicy.AUTOMATIC -> {
                // The network is tried first. When data is null, because of an error status or a
                // blank body, the OFFLINE result replaces it, so the network status and exception
                // are not returned.
                val result = repository.fetchReadingList(requestBody, offset, FetchPolicy.ONLINE)
                result.takeIf { it.data != null }
                    ?: repository.fetchReadingList(requestBody, offset, FetchPolicy.OFFLINE)
            }
            FetchPolicy.ONLINE,
            FetchPolicy.INITIAL -> {
                // The offset goes in as a query parameter (offset 20 gives offset=20), and the
                // filter itself travels as the PUT body.
                val url = HttpUrl.Builder()
                    .scheme(repository.apiConfig.scheme)
                    .host(repository.apiConfig.host).port(repository.apiConfig.port)
                    .addPathSegment("readingListWithPaging")
                    .addQueryParameter("siteName", "policywatch")
                    .addQueryParameter("offset", offset.toString())
                    .build()

                // Only the first page is stored in the database
                val onLoaded: suspend (ReadingListWithOffset) -> Unit = { readingList ->
                    if (offset == 0) {
                        // The page is saved on the IO dispatcher, and only when offset is 0, so
                        // later pages never overwrite the stored first page.
                        withContext(Dispatchers.IO) {
                            repository.saveReadingList(readingList)
                        }
                    }
                }
                // Returning null makes the elvis operator at the empty-data branch fall back to
                // the original result, keeping its status and exception.
                val onEmpty: suspend () -> FetchResult<Any?>? = { null }
                val builder = Request.Builder()
                val requestSpec = RequestSpec(HttpMethod.PUT, requestBody)

                withContext(Dispatchers.IO) {
                    val result = withContext(Dispatchers.IO) {
                        // A non-OK status skips decoding entirely. In the OK case, response.data
                        // is expected to be a CacheEntry that carries the raw body.
                        val response = repository.executeRequest(url, builder, requestSpec, false)
                        if (response.status != SyncStatus.OK) {
                            FetchResult(response.status, null, response.exception)
                        } else {
                            try {
                                // The timestamp is taken before decoding, so the stamp records
                                // when the response arrived rather than when parsing finished.
                                val currentTimeMillis = System.currentTimeMillis()
                                val serializer = repository.cacheHolder
                                val body = (response.data as ArticleRepository.CacheEntry?)?.body
                                val tag = repository.logTag
                                val crashlytics = repository.crashlytics
                                // Decoding needs the kotlinx Json instance, which only
                                // CacheStateReady exposes.
                                if (serializer !is CacheStateReady) {
                                    // This throw is caught by the surrounding handler, which turns
                                    // it into a GENERAL_ERROR result.
                                    throw IllegalArgumentException().fillInStackTrace()
                                }
                                val json = serializer.json
                                // A null or blank body yields null data under an OK status. The
                                // caller then takes the empty-data branch.
                                val readingList: Any? = body?.takeIf { it.isNotBlank() }?.let {
                                    try {
                                        json.decodeFromString<ReadingListWithOffset>(it)
                                    } catch (e: Exception) {
                                        // The URL is attached as a custom key before logging, so
                                        // the decode failure report shows which request failed.
                                        // Decoding then yields null instead of an error.
                                        crashlytics?.setCustomKey("url", url.toString())
                                        JPLog.logException(crashlytics, tag, e, "")
                                        null
                                    }
                                }

                                // Remember when the data was downloaded
                                if (readingList is WhenSavedFromBFFInterface) {
                                    readingList.whenSavedFromBFF = currentTimeMillis
                                } else if (readingList is Map<*, *>) {
                                    // For map-shaped data, every value that supports the timestamp
                                    // gets the same download time.
                                    readingList.values.filterIsInstance<WhenSavedFromBFFInterface>().forEach {
                                        it.whenSavedFromBFF = currentTimeMillis
                                    }
                                }
                                FetchResult(SyncStatus.OK, readingList)
                            } catch (e: Exception) {
                                repository.crashlytics?.setCustomKey("url", url.toString())
                                JPLog.logException(repository.crashlytics, repository.logTag, e.fillInStackTrace())
                                FetchResult(SyncStatus.GENERAL_ERROR, null, e)
                            }
                        }
                    }

                    val data = result.data
                    // Null data covers failed requests, blank bodies and decode failures alike.
                    // All of them go through onEmpty.
                    if (data == null) {
                        try {
                            onEmpty() ?: result
                        } catch (e: Exception) {
                            repository.crashlytics?.setCustomKey("url", url.toString())
                            JPLog.logException(repository.crashlytics, repository.logTag, e.fillInStackTrace())
                            FetchResult(SyncStatus.GENERAL_ERROR, null, e)
                        }
                    } else {
                        try {
                            // A failure while saving is logged but does not change the outcome.
                            // The fetched result is still returned with OK status.
                            onLoaded(data as ReadingListWithOffset)
                        } catch (e: Exception) {
                            repository.crashlytics?.setCustomKey("url", url.toString())
                            JPLog.logException(repository.crashlytics, repository.logTag, e.fillInStackTrace())
                        }
                        result
                    }
                }
            }
        }
}
