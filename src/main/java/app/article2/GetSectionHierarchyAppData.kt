/*
 * Resolves the section hierarchy for one fetch policy, using the cache, the network, or one and
 * then the other. The invoke method dispatches on the policy. The cache-first and network-first
 * policies call back into the repository's getSectionHierarchyAppData with a plain OFFLINE or
 * ONLINE policy, and switch source only when the first result has null data. The ONLINE and
 * INITIAL policies build the request URL and go through fetchWithFallback, which runs
 * fetchSectionHierarchy on the IO dispatcher, hands decoded data to the repository's
 * processSections and returns the fetch result. Failures are logged to the repository's crash
 * reporter and turned into GENERAL_ERROR results rather than thrown.
 */
package app.article2

import app.cache.CacheStateReady
import dk.jp.android.entities.WhenSavedFromBFFInterface
import dk.jp.common.JPLog
import dk.jp.common.entities.bff.SectionHierarchyAppData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import okhttp3.HttpUrl
import okhttp3.Request
import app.sync.FetchPolicy
import app.sync.SyncStatus

/**
 * Loads the section hierarchy from the cache or the network, depending on the fetch policy,
 * falling back to the other source where the policy allows it.
 */
class GetSectionHierarchyAppData(
    private val fetchPolicy: FetchPolicy,
    private val repository: ArticleRepository,
) : suspend (CoroutineScope) -> FetchResult<Any?> {

    override suspend fun invoke(scope: CoroutineScope): FetchResult<Any?> {
        JPLog.debug("SYNC_DEBUG_LOG", "getSectionHierarchyAppData($fetchPolicy) initialising.")

        // Every branch yields a FetchResult, so result comes from whichever source answered last.
        // For example, under AUTOMATIC a network result with null data is replaced by whatever the
        // OFFLINE call returns, even if that is empty too.
        val result = when (fetchPolicy) {
            FetchPolicy.OFFLINE -> {
                repository.readFromCache(repository.database)
            }
            FetchPolicy.OFFLINE_WITH_FALLBACK -> {
                val offlineResult = repository.getSectionHierarchyAppData(FetchPolicy.OFFLINE)
                // Only null data triggers the network call. The offline result's status is not
                // checked, so non-null data is returned whatever its status.
                if (offlineResult.data != null) {
                    offlineResult
                } else {
                    repository.getSectionHierarchyAppData(FetchPolicy.ONLINE)
                }
            }
            FetchPolicy.ONLINE_WITH_FALLBACK, FetchPolicy.AUTOMATIC_SILENT, FetchPolicy.AUTOMATIC -> {
                val onlineResult = repository.getSectionHierarchyAppData(FetchPolicy.ONLINE)
                if (onlineResult.data != null) {
                    onlineResult
                } else {
                    repository.getSectionHierarchyAppData(FetchPolicy.OFFLINE)
                }
            }
            FetchPolicy.ONLINE, FetchPolicy.INITIAL -> {
                val sectionHierarchyAppDataUrl: HttpUrl = HttpUrl.Builder()
                    .scheme(repository.apiConfig.scheme)
                    .host(repository.apiConfig.host).port(repository.apiConfig.port)
                    .addPathSegment("sectionHierarchyAppData")
                    .addQueryParameter("siteName", "policywatch")
                    .build()
                // With a fallback that yields null, fetchWithFallback returns the network result
                // itself, status and error included, when no data arrives.
                withContext(Dispatchers.IO) {
                    fetchWithFallback(
                        sectionHierarchyAppDataUrl,
                        Request.Builder(),
                        ArticleRepository.RequestSpec(ArticleRepository.HttpMethod.GET, null),
                        { sections -> repository.processSections(sections) },
                        // There is no other source to fall back on
                        { null }
                    )
                }
            }
        }

        JPLog.debug("SYNC_DEBUG_LOG", "getSectionHierarchyAppData($fetchPolicy) syncResult: ${result.status}, result isNull: ${result.data == null}.")

        return result
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun fetchWithFallback(
        url: HttpUrl,
        okHttpRequestBuilder: Request.Builder,
        requestSpec: ArticleRepository.RequestSpec,
        processResult: suspend (List<SectionHierarchyAppData>) -> Unit,
        fallback: suspend () -> FetchResult<Any?>?
    ): FetchResult<Any?> {

        val fetchResult = withContext(Dispatchers.IO) {
            fetchSectionHierarchy(
                url = url,
                okHttpRequestBuilder = okHttpRequestBuilder,
                requestSpec = requestSpec,
                forceRefresh = false,
            )
        }
        val data = fetchResult.data
        // Null data covers a non-OK response, a blank body and a body that failed to decode, since
        // fetchSectionHierarchy reports the last two as OK with null data.
        if (data == null) {
            return try {
                // A null from the fallback keeps the original fetch result. Only an exception
                // thrown by the fallback becomes GENERAL_ERROR.
                fallback() ?: fetchResult
            } catch (e: java.lang.Exception) {
                val log = repository.crashlytics
                log?.setCustomKey("url", url.toString())
                JPLog.logException(repository.crashlytics, repository.logTag, e.fillInStackTrace())
                FetchResult(SyncStatus.GENERAL_ERROR, null, e)
            }
        }
        return try {
            // The cast assumes that non-null data is the decoded list produced by
            // fetchSectionHierarchy.
            processResult(data as List<SectionHierarchyAppData>)
            fetchResult
        } catch (e: java.lang.Exception) {
            val log = repository.crashlytics
            log?.setCustomKey("url", url.toString())
            JPLog.logException(repository.crashlytics, repository.logTag, e.fillInStackTrace())
            // A failure while processing is only logged: the caller still gets the fetch result
            // with its OK status and its data.
            fetchResult
        }
    }

    private suspend fun fetchSectionHierarchy(
        url: HttpUrl,
        okHttpRequestBuilder: Request.Builder,
        requestSpec: ArticleRepository.RequestSpec,
        forceRefresh: Boolean,
    ): FetchResult<Any?> {
        val ret = repository.executeRequest(
            url,
            okHttpRequestBuilder,
            requestSpec,
            forceRefresh
        )
        // A non-OK request returns at once with no data, but keeps the request's status and error
        // for the caller.
        if (ret.status != SyncStatus.OK) {
            return FetchResult(ret.status, null, ret.error)
        }

        @Suppress("TooGenericExceptionCaught")
        return try {
            // Use the same timestamp for all rows in this batch
            val batchSavedAt: Long = System.currentTimeMillis()

            // The cache holder must be in the ready state to supply the JSON codec. Any other
            // state throws below, and the outer catch turns it into GENERAL_ERROR.
            val internalCacheState = repository.cacheHolder
            // A response whose data is not a cache entry makes this cast throw, which also ends in
            // GENERAL_ERROR.
            val jsonString = (ret.data as ArticleRepository.CacheEntry?)?.json
            val loggingTag = repository.logTag
            val jpLog = repository.crashlytics

            @Suppress("StringLiteralDuplication")
            var data = when (internalCacheState) {
                is CacheStateReady -> {
                    val json = internalCacheState.codec()
                    when {
                        // An absent or blank body is not treated as an error: the result stays OK
                        // with null data.
                        jsonString == null || jsonString.isBlank() -> {
                            null
                        }
                        else -> {
                            try {
                                json.decodeFromString<List<SectionHierarchyAppData>>(jsonString)
                            } catch (exception: java.lang.Exception) {
                                jpLog?.setCustomKey("url", url.toString())
                                JPLog.logException(
                                    jpLog,
                                    loggingTag,
                                    exception,
                                    ""
                                )
                                // A decode failure is logged with the URL and likewise leaves the
                                // result OK with null data, rather than setting an error status.
                                null
                            }
                        }
                    }
                }
                else -> {
                    throw IllegalArgumentException().fillInStackTrace()
                }
            }
            // Stamps the shared batch time on the data itself when it carries the saved-time
            // field, or on each map value that does. Other shapes pass through untouched.
            when (data) {
                is WhenSavedFromBFFInterface -> {
                    data.whenSavedFromBFF = batchSavedAt
                }
                is Map<*, *> -> {
                    data.values.filterIsInstance<WhenSavedFromBFFInterface>().forEach { item ->
                        item.whenSavedFromBFF = batchSavedAt
                    }
                }
            }
            FetchResult(SyncStatus.OK, data)
        } catch (e: Exception) {
            val jpLog = repository.crashlytics
            val loggingTag = repository.logTag

            jpLog?.setCustomKey("url", url.toString())
            JPLog.logException(jpLog, loggingTag, e.fillInStackTrace())

            FetchResult(SyncStatus.GENERAL_ERROR, null, e)
        }
    }
}
