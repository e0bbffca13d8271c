/*
 * Loads job ads, choosing the source from the FetchPolicy. Online-first and offline-first policies
 * call fetchWithPolicy twice and try the second source only when the first gives null data.
 * OFFLINE reads the database, while ONLINE and INITIAL run the request inline. On the inline path,
 * a GET is executed on the IO dispatcher and the body is decoded into a JobAd list with the ready
 * cache's codec. The list is then stamped with the fetch time and handed to processItems. Failures
 * are logged with the url and returned as GENERAL_ERROR.
 */
package app.article2

import app.article2.ArticleRepository.CacheEntry
import app.article2.ArticleRepository.HttpMethod
import app.article2.ArticleRepository.RequestSpec
import app.cache.CacheStateReady
import app.sync.FetchPolicy
import app.sync.SyncStatus
import dk.jp.android.entities.WhenSavedFromBFFInterface
import dk.jp.android.entities.jobAds.JobAd
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import okhttp3.HttpUrl
import okhttp3.Request

class LoadJobsCoroutine(
    private val policy: FetchPolicy,
    private val repository: ArticleRepository
) : suspend (CoroutineScope) -> FetchResult<Any?> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): FetchResult<Any?> = when (policy) {
        // The AUTOMATIC variants behave like ONLINE_WITH_FALLBACK. An online result with null
        // data, whatever its status, is replaced by the offline result.
        FetchPolicy.ONLINE_WITH_FALLBACK,
        FetchPolicy.AUTOMATIC,
        FetchPolicy.AUTOMATIC_SILENT -> repository.fetchWithPolicy(FetchPolicy.ONLINE).takeIf { it.data != null } ?: repository.fetchWithPolicy(
            FetchPolicy.OFFLINE
        )
        FetchPolicy.OFFLINE -> repository.fetchOffline(repository.database)
        FetchPolicy.ONLINE,
        FetchPolicy.INITIAL -> {
            // Scheme, host and port come from apiConfig, while the path segment and query
            // parameter are fixed.
            val url = HttpUrl.Builder().scheme(repository.apiConfig.scheme).host(repository.apiConfig.host).port(repository.apiConfig.port).addPathSegment("jobs").addQueryParameter("siteName", "policywatch").build()
            val onData: suspend (List<JobAd>) -> Unit = { repository.processItems(it) }
            // This fallback always yields null, so an empty or failed fetch returns its own result
            // unchanged.
            val fallback: suspend () -> FetchResult<Any?>? = { null }
            val builder = Request.Builder()
            val spec = RequestSpec(HttpMethod.GET, null)
            val noCache = false
            withContext(Dispatchers.IO) {
                val result = withContext(Dispatchers.IO) {
                    val jsonRes = repository.executeRequest(url, builder, spec, noCache)
                    // A non-OK status is passed through with its error and no data, and decoding
                    // is skipped.
                    if (jsonRes.status != SyncStatus.OK) {
                        FetchResult(jsonRes.status, null, jsonRes.error)
                    } else {
                        try {
                            val fetchTime = System.currentTimeMillis()
                            // Decoding needs a CacheStateReady holder for its codec. Any other
                            // cache state throws, and the outer catch turns that into
                            // GENERAL_ERROR.
                            val result: Any? = when (val cache = repository.cacheHolder) {
                                is CacheStateReady -> (jsonRes.data as CacheEntry?)?.let { res ->
                                    val myProblem = res.body
                                    try {
                                        // A null or blank body gives null data. A body that fails
                                        // to decode is logged and also gives null data, not an
                                        // error status.
                                        if (myProblem != null && myProblem.isNotBlank()) {
                                            cache.codec.decodeFromString<List<JobAd>>(myProblem)
                                        } else {
                                            null
                                        }
                                    } catch (ex: Exception) {
                                        url?.let { url -> repository.crashlytics?.setCustomKey("url", url.toString()) }
                                        JPLog.logException(repository.crashlytics, repository.logTag, ex, "")
                                        null
                                    }
                                }
                                else -> throw IllegalArgumentException().fillInStackTrace()
                            }
                            // Stamp every decoded item with the time the response was fetched
                            if (result is WhenSavedFromBFFInterface) {
                                result.whenSavedFromBFF = fetchTime
                            } else if (result is Map<*, *>) {

                                // For a map, only values implementing WhenSavedFromBFFInterface
                                // receive fetchTime.
                                result.values.filterIsInstance<WhenSavedFromBFFInterface>().forEach {
                                    it.whenSavedFromBFF = fetchTime
                                }
                            }

                            // The status is OK even when result is null, for example after a blank
                            // body.
                            FetchResult(SyncStatus.OK, result)
                        } catch (e: Exception) {
                            repository.crashlytics?.setCustomKey("url", url.toString())
                            JPLog.logException(repository.crashlytics, repository.logTag, e.fillInStackTrace())
                            FetchResult(SyncStatus.GENERAL_ERROR, null, e)
                        }
                    }
                }
                val data: Any? = result.data
                if (data != null) {
                    try {
                        // This data can only come from the decode above, which is why the
                        // unchecked cast holds. A processItems failure is only logged, and the OK
                        // result is kept.
                        onData(data as List<JobAd>)
                    } catch (e: Exception) {
                        repository.crashlytics?.setCustomKey("url", url.toString())
                        JPLog.logException(repository.crashlytics, repository.logTag, e.fillInStackTrace())
                    }
                    result
                } else {
                    try {
                        val res = fallback()
                        res ?: result
                    } catch (e: Exception) {
                        repository.crashlytics?.setCustomKey("url", url.toString())
                        JPLog.logException(repository.crashlytics, repository.logTag, e.fillInStackTrace())
                        FetchResult(SyncStatus.GENERAL_ERROR, null, e)
                    }
                }
            }
        }
        // This is the online-first case reversed: network is tried only when offline data is null.
        FetchPolicy.OFFLINE_WITH_FALLBACK -> repository.fetchWithPolicy(FetchPolicy.OFFLINE).takeIf { it.data != null } ?: repository.fetchWithPolicy(FetchPolicy.ONLINE)
    }
}
