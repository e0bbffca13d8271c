/*
 * Loads a service page for a URL according to a fetch policy and returns it as a fetch result.
 * Offline loading is delegated to the repository. Online loading builds the service endpoint and
 * executes it on the IO dispatcher. It then decodes the body with the codec of a ready cache
 * state, stamps the fetch time and stores the page. Fallback policies call back into the
 * repository with plain ONLINE or OFFLINE, in an order that depends on the policy.
 */
package app.article2

import app.actions.extractAnyServiceId
import app.cache.CacheStateReady
import app.sync.FetchPolicy
import app.sync.SyncStatus
import dk.jp.android.entities.WhenSavedFromBFFInterface
import dk.jp.android.entities.capi.servicePage.ServicePage
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.Request

class PageLoadStrategy(
    private val url: String,
    private val policy: FetchPolicy,
    private val repository: ArticleRepository
) : suspend (CoroutineScope) -> FetchResult<Any?> {

    override suspend fun invoke(scope: CoroutineScope): FetchResult<Any?> {
        // A URL without a service id ends here as IGNORED with no payload, before the policy is
        // looked at.
        val cacheKey = url.extractAnyServiceId() ?: return FetchResult(SyncStatus.IGNORED, null, null)
        val loaded: FetchResult<Any?>? = when (policy) {
            FetchPolicy.OFFLINE -> repository.loadOfflinePage(url)
            FetchPolicy.ONLINE, FetchPolicy.INITIAL -> {
                // Targets the repository's configured scheme, host and port, and passes the
                // service id as a query parameter rather than a path segment.
                val builder = HttpUrl.Builder()
                    .scheme(repository.apiConfig.scheme)
                    .host(repository.apiConfig.host).port(repository.apiConfig.port)
                    .addPathSegments("capi/service")
                    .addQueryParameter("serviceId", cacheKey)
                    .addQueryParameter("siteName", "policywatch")
                val httpUrl = builder.build()
                val requestBuilder = Request.Builder()
                val requestSpec = ArticleRepository.RequestSpec(ArticleRepository.HttpMethod.GET, null)
                withContext(Dispatchers.IO) {
                    val result = withContext(Dispatchers.IO) {
                        var result = repository.executeRequest(httpUrl, requestBuilder, requestSpec, false)
                        // A non-OK execution keeps its status and error but drops the payload, so
                        // nothing is decoded or stored.
                        if (result.status != SyncStatus.OK) {
                            result = FetchResult(result.status, null, result.error)
                        } else {
                            try {
                                val now = System.currentTimeMillis()
                                val serialization = repository.cacheHolder
                                // On success the payload is the cache entry carrying the code and
                                // body text, and only its body is decoded.
                                val cachedEntry = result.payload as ArticleRepository.CacheEntry?
                                val body: String? = cachedEntry?.let { it.body }
                                val logTag2: String = repository.logTag
                                val crashlytics = repository.crashlytics
                                // A cache state that isn't ready throws here, and the outer catch
                                // turns this into a GENERAL_ERROR result.
                                if (serialization !is CacheStateReady) {
                                    throw IllegalArgumentException().fillInStackTrace()
                                }
                                val codec = serialization.codec()
                                // A null, empty or whitespace-only body gives a null page with OK
                                // status. A body that fails to decode is logged with the URL as a
                                // custom key and also yields null.
                                val decoded: Any? = if (body != null) {
                                    if (!body.isBlank()) {
                                        try {
                                            codec.decodeFromString(ServicePage.serializer(), body)
                                        } catch (e: Exception) {
                                            if (crashlytics != null) {
                                                crashlytics.setCustomKey("url", httpUrl.toString())
                                            }
                                            JPLog.logException(crashlytics, logTag2, e, "")
                                            null
                                        }
                                    } else {
                                        null
                                    }
                                } else {
                                    null
                                }
                                // Stamp the decoded entities with the time of this fetch
                                when (decoded) {
                                    is WhenSavedFromBFFInterface -> {
                                        // Every stamped entity gets the same timestamp, which is
                                        // taken before decoding starts.
                                        decoded.whenSavedFromBFF = now
                                    }
                                    is Map<*, *> -> {
                                        // For a decoded map, only values implementing the
                                        // interface are stamped and all other values stay
                                        // untouched.
                                        decoded.values.filterIsInstance<WhenSavedFromBFFInterface>().forEach {
                                            it.whenSavedFromBFF = now
                                        }
                                    }
                                }
                                val http = FetchResult(SyncStatus.OK, decoded)
                                result = http
                            } catch (e: Exception) {
                                val c = repository.crashlytics
                                if (c != null) {
                                    c.setCustomKey("url", httpUrl.toString())
                                }
                                JPLog.logException(repository.crashlytics, repository.logTag, e.fillInStackTrace())
                                result = FetchResult(SyncStatus.GENERAL_ERROR, null, e)
                            }
                        }
                        result
                    }
                    val page = result.payload
                    // Only a decoded page reaches storage. A failed store is logged, but the
                    // fetched result is still returned.
                    if (page != null) {
                        try {
                            repository.storePage(page as ServicePage, url)
                        } catch (e: Exception) {
                            val c = repository.crashlytics
                            if (c != null) {
                                c.setCustomKey("url", httpUrl.toString())
                            }
                            JPLog.logException(repository.crashlytics, repository.logTag, e.fillInStackTrace())
                        }
                    }
                    result
                }
            }
            // Tries online first and reads offline only when the online attempt gives no payload,
            // for example after a network error or an empty body.
            FetchPolicy.ONLINE_WITH_FALLBACK, FetchPolicy.AUTOMATIC_SILENT, FetchPolicy.AUTOMATIC -> {
                var result = repository.loadWithPolicy(url, FetchPolicy.ONLINE)
                if (result.payload == null) {
                    result = repository.loadWithPolicy(url, FetchPolicy.OFFLINE)
                }
                result
            }
            // Uses the reverse order: offline first, and online only when the offline read gives
            // no payload.
            FetchPolicy.OFFLINE_WITH_FALLBACK -> {
                var result = repository.loadWithPolicy(url, FetchPolicy.OFFLINE)
                if (result.payload == null) {
                    result = repository.loadWithPolicy(url, FetchPolicy.ONLINE)
                }
                result
            }
        }
        // Any branch that yields null becomes IGNORED, so callers always receive a result.
        return loaded ?: FetchResult(SyncStatus.IGNORED, null, null)
    }
}
