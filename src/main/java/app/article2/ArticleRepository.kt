package app.article2

import dk.jp.android.entities.WhenSavedFromBFFInterface
import dk.jp.android.entities.capi.menu.Menu
import dk.jp.android.entities.capi.searchResults.SearchResults
import dk.jp.android.entities.frapi.frontpage.Frontpage
import dk.jp.common.JPLog
import app.actions.MapMerger
import app.cache.CacheStateReady
import app.http.addOptionalQueryParameter
import app.sync.FetchPolicy
import app.sync.SyncStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import okhttp3.HttpUrl
import okhttp3.Request

open class ArticleRepository {

    /**
     * Fælles fetch-pipeline til frontpage-map endpoints.
     *
     * - Normaliserer `Menu` til settet af nødvendige `frontpageId`'er og dispatcher på `FetchPolicy`.
     * - Sider der mangler eller er uden artikler efter første forsøg, hentes fra den supplerende kilde
     *   (BFF ved `OFFLINE_WITH_FALLBACK`, offline ved `ONLINE_WITH_FALLBACK`/`AUTOMATIC`).
     * - Blev ingen sider fundet i første forsøg, bruges status fra det supplerende kald.
     */
    class FrontpageMapFetch(
        private val menu: Menu,
        private val fetchPolicy: FetchPolicy,
        private val repository: ArticleRepository,
    ) : suspend (CoroutineScope) -> FetchResult<Map<String?, Frontpage>?> {
        override suspend fun invoke(scope: CoroutineScope): FetchResult<Map<String?, Frontpage>?> {
            val requestedIds = menu.getFrontpageIds()
            val result = when (fetchPolicy) {
                FetchPolicy.OFFLINE_WITH_FALLBACK -> {
                    val offlineAttempt = repository.fetchFrontpageMap(menu, FetchPolicy.OFFLINE)
                    // Offline first; pages missing or without articles are then fetched from the
                    // network for only those ids.
                    mergeWithFallback(requestedIds, offlineAttempt) { missingIds ->
                        fetchMapFromNetwork(repository, missingIds)
                    }
                }

                FetchPolicy.ONLINE_WITH_FALLBACK, FetchPolicy.AUTOMATIC -> {
                    val onlineAttempt = repository.fetchFrontpageMap(menu, FetchPolicy.ONLINE)
                    // Online first; the gaps are filled from offline storage, so a failed network
                    // call can still yield cached pages.
                    mergeWithFallback(requestedIds, onlineAttempt) { missingIds ->
                        repository.fetchOfflineFrontpages(missingIds)
                    }
                }

                FetchPolicy.OFFLINE -> {
                    repository.fetchOfflineFrontpages(requestedIds)
                }

                else -> {
                    fetchMapFromNetwork(repository, requestedIds)
                }
            }

            JPLog.debug(
                "SYNC_DEBUG_LOG",
                "getFrontpageMap($menu, $fetchPolicy), done, syncResult: " + result.status
            )
            return result
        }

        companion object {

            private suspend fun fetchMapFromNetwork(
                repository: ArticleRepository,
                frontpageIds: Set<String>,
            ): FetchResult<Map<String?, Frontpage>?> = withContext(Dispatchers.IO) {
                // With no ids there is nothing to ask for, so an empty map with OK is returned
                // without reading tokens or sending a request.
                if (frontpageIds.isEmpty()) {
                    return@withContext FetchResult(SyncStatus.OK, emptyMap())
                }

                val tokens = repository.authManager().getTokens()
                val holder = repository.cacheHolder()
                val tag = repository.logTag()
                val crashlytics = repository.crashlytics()
                // Serialisering kræver en klar cache-tilstand.
                if (holder !is CacheStateReady) {
                    throw IllegalArgumentException().fillInStackTrace()
                }
                val codec = holder.codec()
                // A token that fails to encode is logged and sent as null, so the request still
                // goes out without that value.
                val encodedTokens: String? = if (tokens != null) {
                    try {
                        codec.encodeToString(tokens)
                    } catch (e: Exception) {
                        JPLog.logException(crashlytics, tag, e, "")
                        null
                    }
                } else {
                    null
                }

                val urlBuilder = HttpUrl.Builder()
                    .scheme(repository.apiConfig.scheme)
                    .host(repository.apiConfig.host).port(repository.apiConfig.port)
                    .addPathSegment("frontpageMap")
                urlBuilder.addOptionalQueryParameter(
                    "anonId",
                    repository.anonIdStore().anonIdFlow().first().anonId()
                )
                val url = urlBuilder
                    .addQueryParameter("siteName", "policywatch")
                    .addIdsQuery(frontpageIds)
                    .build()

                val builder = Request.Builder()
                repository.addAuthHeader(builder, "tokens", encodedTokens)

                // The retry, caching and null-result steps are carried as coroutine context
                // elements around the IO switch; the false argument is passed as
                // continueOnUnauthorized, as in SearchResultsFetch.
                withContext(
                    Dispatchers.IO,
                    FetchRetryContinuation(
                        repository,
                        url,
                        builder,
                        RequestSpec<Map<String?, Frontpage?>?>(HttpMethod2.GET, null),
                        false,
                        MapCacheContinuation(repository),
                        NullResultContinuation()
                    )
                )
            }

            private suspend fun mergeWithFallback(
                requestedIds: Set<String>,
                primary: FetchResult<Map<String?, Frontpage>?>,
                fallbackRequest: suspend (Set<String>) -> FetchResult<Map<String?, Frontpage>?>,
            ): FetchResult<Map<String?, Frontpage>?> {
                val primaryMap = primary.data
                // A page counts as available only if the first attempt returned it and it holds at
                // least one article; an empty page is fetched again from the second source, like a
                // missing one.
                val partitioned = requestedIds.partition { id ->
                    val cachedPage = primaryMap?.get(id)
                    cachedPage != null && !cachedPage.containsNoArticles()
                }
                val availableIds = partitioned.first
                val missingIds = partitioned.second

                // Every requested page came back with articles, so the first result is returned as
                // is and no second call is made.
                if (missingIds.isEmpty()) {
                    return primary
                }

                val secondaryResult = fallbackRequest(missingIds.toSet())
                // Both maps go through MapMerger.merge; either may be null when a call returned no
                // data.
                val mergedMap = MapMerger.merge(
                    primaryMap,
                    secondaryResult.data
                )

                // When nothing came from the first attempt, its status says nothing about the
                // result, so the second call's status is used; otherwise the first status stands
                // even if the second call failed.
                val mergedStatus = if (availableIds.isEmpty()) {
                    secondaryResult.status
                } else {
                    primary.status
                }

                // The first attempt's error wins; the second call's error is kept only when the
                // first had none.
                val mergedError = primary.error ?: secondaryResult.error
                return FetchResult<Map<String?, Frontpage>?>(mergedStatus, mergedMap, mergedError)
            }

            private fun HttpUrl.Builder.addIdsQuery(ids: Set<String?>): HttpUrl.Builder {
                for (id in ids) {
                    addQueryParameter("frontpageId", id)
                }
                return this
            }
        }
    }

    class SearchResultsFetch(
        private val repository: ArticleRepository,
        private val url: HttpUrl,
        private val requestBuilder: Request.Builder,
        private val spec: RequestSpec<*>,
        private val continueOnUnauthorized: Boolean,
    ) : suspend (CoroutineScope) -> FetchResult<Any?> {
        override suspend fun invoke(scope: CoroutineScope): FetchResult<Any?> {
            val result = repository.fetchWithRetry(url, requestBuilder, spec, continueOnUnauthorized)
            // A failed fetch is passed on with its status and error but no data; parsing runs only
            // after OK.
            if (result.status != SyncStatus.OK) {
                return FetchResult<Any?>(result.status, null, result.error)
            }
            try {
                // The time is taken once, before parsing, so every entity parsed from this
                // response gets the same saved-from-BFF stamp.
                val fetchTime = System.currentTimeMillis()
                val holder = repository.cacheHolder()
                val entry = result.data as CacheEntry?
                val payload = entry?.payload
                val tag = repository.logTag()
                val crashlytics = repository.crashlytics()
                // Serialisering kræver en klar cache-tilstand.
                if (holder !is CacheStateReady) {
                    throw IllegalArgumentException().fillInStackTrace()
                }
                val codec = holder.codec()

                // A null or blank payload is not parsed and gives null data with OK status.
                val parsed: Any? = if (payload != null && payload.isNotBlank()) {
                    try {
                        codec.decodeFromString<SearchResults>(payload)
                    } catch (err: Exception) {
                        if (url != null && crashlytics != null) {
                            crashlytics.setCustomKey("url", url.toString())
                        }
                        JPLog.logException(crashlytics, tag, err, "")
                        null
                    }
                } else {
                    null
                }

                if (parsed is WhenSavedFromBFFInterface) {
                    parsed.setWhenSavedFromBFF(fetchTime)
                } else if (parsed is Map<*, *>) {
                    for (entity in parsed.values) {
                        if (entity is WhenSavedFromBFFInterface) {
                            entity.setWhenSavedFromBFF(fetchTime)
                        }
                    }
                }

                return FetchResult<Any?>(SyncStatus.OK, parsed)
            } catch (e: Exception) {
                repository.crashlytics()?.setCustomKey("url", url.toString())
                JPLog.logException(
                    repository.crashlytics(),
                    repository.logTag(),
                    e.fillInStackTrace()
                )
                return FetchResult<Any?>(SyncStatus.GENERAL_ERROR, null, e)
            }
        }
    }

    class SearchResultsSink : suspend (SearchResults?) -> Unit {
        override suspend fun invoke(searchResults: SearchResults?) {
            // Resultaterne ignoreres.
        }
    }

    class EmptySuspendAction : suspend () -> Any? {
        override suspend fun invoke(): Any? {
            return null
        }
    }
}
