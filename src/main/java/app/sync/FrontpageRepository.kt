/*
 * The repository keeps frontpages in a concurrent cache keyed by frontpage id and merges fetched
 * articles into the inherited article cache. An entry already in either cache is replaced only
 * when the incoming one reports isNewerThan. Network work runs on Dispatchers.IO, while menu and
 * article post-processing move to Dispatchers.Default. syncArticlesFromFrontpage reads its article
 * ids from frontpageCache, so a frontpage must already be cached, for example by getFrontpage.
 * Most fetch methods log exceptions to crashlytics and return null or a GENERAL_ERROR result
 * instead of throwing.
 */
package app.sync

import app.actions.extractAnyServiceId
import app.consent3.RemoteConfigSync
import app.article2.FetchResult
import app.article2.ArticleRepository as BffService
import auth.session.AuthManager
import dk.jp.android.entities.capi.article.Article
import dk.jp.android.entities.capi.menu.Menu
import dk.jp.android.entities.capi.servicePage.ServicePage
import dk.jp.android.entities.capi.template.ArticleTemplate
import dk.jp.android.entities.frapi.frontpage.Frontpage
import dk.jp.common.JPLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

class FrontpageRepository(
    internal val fetchRemoteConfigData: RemoteConfigSync,
    internal val firebaseAuthHelper: AuthManager,
    bffService: BffService
) :
    BaseRepository(bffService) {

    /**
     * Shared by coroutines on IO threads, so it is a ConcurrentHashMap and needs no external
     * locking; getFrontpage fills it and syncArticlesFromFrontpage reads it.
     */
    internal var frontpageCache = ConcurrentHashMap<String, Frontpage>()

    override suspend fun syncData(fetchPolicy: FetchPolicy, frontpageId: String) =
        withContext(Dispatchers.IO, SyncDataContinuation(frontpageId, this, fetchPolicy))

    suspend fun syncArticlesFromFrontpage(fetchPolicy: FetchPolicy, frontpageId: String) {
        withContext(Dispatchers.IO) {
            JPLog.debug(
                "SYNC_DEBUG_LOG",
                "syncArticlesFromFrontpage($fetchPolicy, $frontpageId) init."
            )

            // If the frontpage is not cached yet, an empty id set is passed on, so the fetch has
            // nothing to return for merging.
            val articleIds = frontpageCache[frontpageId]?.articleIds ?: emptySet()

            JPLog.debug(
                "SYNC_DEBUG_LOG",
                "syncArticlesFromFrontpage($fetchPolicy, $frontpageId) articleIds: $articleIds."
            )
            val articleFetchResult = bffService.getArticleMap(articleIds, fetchPolicy)
            // component2() is the second constructor value of the result, the same data slot that
            // other methods read through .data.
            val articles = articleFetchResult.component2() as Map<String, Article>?

            JPLog.debug(
                "SYNC_DEBUG_LOG",
                "syncArticlesFromFrontpage($fetchPolicy, $frontpageId) after bffService.getArticleMap($articleIds, $fetchPolicy)."
            )

            if (articles != null) {
                // Merge the fetched articles into the cache, keeping the newer entries
                if (articleCache.isEmpty()) {
                    // With an empty cache every fetched article is copied in at once, skipping the
                    // per-entry comparison.
                    articleCache.putAll(articles)
                } else {
                    articles.forEach { (id, article) ->
                        try {
                            // A comparison that throws for one article is logged and skipped, so
                            // the remaining articles in the map are still merged.
                            if (article.isNewerThan(articleCache[id])) {
                                articleCache[id] = article
                            }
                        } catch (e: Exception) {
                            JPLog.logException(crashlytics, tag, e.fillInStackTrace())
                        }
                    }
                }
            }

            JPLog.debug(
                "SYNC_DEBUG_LOG",
                "syncArticlesFromFrontpage($fetchPolicy, $frontpageId) done."
            )
        }
    }

    /**
     * getFrontpage treats the data of this result as a map from frontpage id to Frontpage.
     */
    suspend fun fetchFrontpage(fetchPolicy: FetchPolicy): FetchResult<Any?> =
        withContext(Dispatchers.IO, SyncFrontpageContinuation(fetchPolicy, this))

    suspend fun fetchArticle(fetchPolicy: FetchPolicy): Any? =
        withContext(Dispatchers.IO) {
            try {
                (bffService.getArticleTemplate(fetchPolicy).data as ArticleTemplate?)?.let {
                    // A fetched template is published to templateState before it is returned; a
                    // null template publishes nothing.
                    templateState.value = it
                    // Just relay along the null check to the caller
                    return@withContext it
                }
            } catch (e: Exception) {
                JPLog.logException(crashlytics, tag, e.fillInStackTrace())
            }
        }

    suspend fun fetchMenu(fetchPolicy: FetchPolicy): Menu? = withContext(Dispatchers.IO) {
        try {
            (bffService.fetchMenu(fetchPolicy).data as Menu?)?.let {
                // fetchMenuInner runs off the IO dispatcher and its result becomes the return
                // value; null menu data returns null without calling it.
                withContext(Dispatchers.Default) { fetchMenuInner(it) }
            }
        } catch (e: Exception) {
            // Any failure in the fetch or in fetchMenuInner yields a null menu.
            JPLog.logException(crashlytics, tag, e.fillInStackTrace(), "")
            null
        }
    }

    suspend fun refreshArticles(fetchPolicy: FetchPolicy): FetchResult<Any?> =
        withContext(Dispatchers.IO) {
            try {
                // apply hands the fetched id result back unchanged; the ids are only used to
                // trigger the list overload of refreshArticles, which is skipped when the list is
                // null or empty.
                return@withContext bffService.fetchArticleIds(fetchPolicy).apply {
                    (this.data as List<*>?)?.let { articlesIds ->
                        if (articlesIds.isNotEmpty()) {
                            withContext(Dispatchers.Default) {
                                refreshArticles(articlesIds)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                JPLog.logException(crashlytics, tag, e.fillInStackTrace())
                // A thrown fetch becomes a GENERAL_ERROR result that carries the exception and no
                // data.
                return@withContext FetchResult(SyncStatus.GENERAL_ERROR, null, e)
            }
        }

    override suspend fun getFrontpage(frontpageId: String): FetchResult<Any?> =
        withContext(Dispatchers.IO) {
            try {
                // A cached frontpage counts as a hit only when it has articles; a cached frontpage
                // with no articles falls through to a new fetch.
                frontpageCache[frontpageId]?.let { cachedEvent ->
                    if (!cachedEvent.containsNoArticles()) {
                        return@withContext FetchResult(SyncStatus.CACHE, cachedEvent)
                    }
                }

                try {
                    // The frontpage is loaded with OFFLINE_WITH_FALLBACK rather than with the
                    // caller's policy.
                    val eventFetchResult = fetchFrontpage(FetchPolicy.OFFLINE_WITH_FALLBACK)

                    (eventFetchResult.data as Map<String, Frontpage>?)?.let { eventsList ->
                        // Merge the fetched frontpages into the cache, keeping the newer entries
                        if (frontpageCache.isEmpty()) {
                            frontpageCache.putAll(eventsList)
                        } else {
                            eventsList
                                .forEach { (eventId, event) ->
                                    try {
                                        if (event.isNewerThan(frontpageCache[eventId])) {
                                            frontpageCache[eventId] = event
                                        }
                                    } catch (e: Exception) {
                                        JPLog.logException(crashlytics, tag, e.fillInStackTrace())
                                    }
                                }
                        }
                    }

                    // Status and error come from the fetch, but the data is read back from the
                    // merged cache. If the fetched map lacks frontpageId, the earlier cached
                    // entry, possibly one without articles, or null is returned with the fetch's
                    // status.
                    return@withContext FetchResult(
                        eventFetchResult.status,
                        frontpageCache[frontpageId],
                        eventFetchResult.error
                    )
                } catch (e: Exception) {
                    JPLog.logException(crashlytics, tag, e.fillInStackTrace())
                    return@withContext FetchResult(SyncStatus.GENERAL_ERROR, null, e)
                }
            } catch (e: Exception) {
                JPLog.logException(crashlytics, tag, e.fillInStackTrace())
                return@withContext FetchResult(SyncStatus.GENERAL_ERROR, null, e)
            }
        }

    override suspend fun getLegacyPage(pageId: String): LegacyPage? {
        return null
    }

    override suspend fun getServicePage(pageId: String): ServicePage? =
        withContext(Dispatchers.IO) {
            try {
                // When no service id can be extracted from pageId, the result is null without a
                // network call; otherwise the page is fetched ONLINE_WITH_FALLBACK.
                when (val eventFetchResult =
                    pageId.extractAnyServiceId()?.let { extractedId ->
                        bffService.fetchServicePage(
                            extractedId,
                            FetchPolicy.ONLINE_WITH_FALLBACK
                        )
                    }) {
                    null -> {
                        return@withContext null
                    }
                    else -> return@withContext eventFetchResult.data as ServicePage?
                }
            } catch (e: Exception) {
                JPLog.logException(crashlytics, tag, e.fillInStackTrace())
            }
            // Reached only after an exception was caught and logged.
            null
        }
}
