/*
 * Pulls menus, templates and common articles from three Firestore collections and fills in-memory
 * caches from them. syncData is the entry point: it checks connectivity, claims the sync slot for
 * its fetch policy, then runs menus, templates and articles in that order under one timeout, and
 * maps any failure to a SyncStatus. Each fetch method reads one collection from a given Source and
 * throws on an unexpected document count. Each sync wrapper tries Source.CACHE first for the two
 * offline policies and retries with Source.DEFAULT on any exception. getArticleListTemplate and
 * getServicePage serve from their maps and fill them from a template read on a miss.
 */
package app.sync

import app.actions.logTag
import app.article2.ArticleRepository
import app.article2.ContentKeyFactory
import app.article2.FetchResult
import app.consent3.RemoteConfigSync
import auth.session.AuthManager
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.firestore.Source
import com.google.firebase.firestore.ktx.toObject
import dk.jp.android.entities.capi.article.Article
import dk.jp.android.entities.capi.menu.Menu
import dk.jp.android.entities.capi.servicePage.ServicePage
import dk.jp.android.entities.capi.template.ArticleListTemplate
import dk.jp.android.entities.capi.template.ArticleTemplate
import dk.jp.common.JPLog
import dk.jp.common.NetworkConnectivityMonitor
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import remoteconfig.FirebaseServices
import java.util.concurrent.ConcurrentHashMap

/**
 * Synchronizes menus, common articles and templates from Firestore and keeps
 * article list templates and service pages in memory.
 * For offline fetch policies the local Firestore cache is read first, falling back
 * to the default source if that fails.
 */
class ContentRepository(
    fetchRemoteConfigData: RemoteConfigSync,
    firebaseAuthHelper: AuthManager,
    firebaseProvider: FirebaseServices,
    bffService: ArticleRepository
    ) : BaseRepository(bffService) {
    private val remoteConfigFetcher = fetchRemoteConfigData
    private val authHelper = firebaseAuthHelper
    private val firebaseProvider = firebaseProvider
    /**
     * Article list templates keyed by their Firestore document id; filled only by
     * getArticleListTemplate.
     */
    private val templateCache: ConcurrentHashMap<String, ArticleListTemplate> = ConcurrentHashMap()
    /**
     * Service pages keyed by ContentKeyFactory.keyOf, while lookups use the caller's id.
     */
    private val servicePageCache: ConcurrentHashMap<String, ServicePage> = ConcurrentHashMap()

    @Throws
    private suspend fun fetchCommonArticles(
        source: Source
    ): SyncStatus
        {
        val snapshot = firebaseProvider.firestore
            .collection("policywatch_articles_common")
            .get(source).await()
        val size = snapshot.size()
        // An empty result throws, so an empty local cache counts as a failure and makes
        // syncArticles retry with Source.DEFAULT.
        if (size <= 0) {
            throw Exception("getAllCommonArticles(${source}), resultsize: ${size}")
        }
        // Each document becomes an Article tagged with its document id; flatMapMerge does not keep
        // snapshot order, and toSet collapses duplicates by the entity's equality before each one
        // replaces its entry in articleCache.
        snapshot.toList().asFlow()
            .flatMapMerge { doc -> flow { emit(doc.toObject<Article>().also { it.idString = doc.id }) } }
            .toList().toSet()
            .map {
                // go through Article objects that are already kept in cache and replace them.
                articleCache.put(ContentKeyFactory.keyOf(it), it)
            }
        // Firestore can answer a DEFAULT read from its local cache when offline, so even the
        // fallback path can report CACHE.
        return when (snapshot.metadata.isFromCache) {
            true -> SyncStatus.CACHE
            false -> SyncStatus.OK
        }
        }

    @Throws
    private suspend fun syncArticles(fetch: FetchPolicy): SyncStatus {
        return when (fetch) {
            // Both offline policies try the device cache first; an exception from the DEFAULT
            // retry is not caught here and reaches syncData's handlers.
            FetchPolicy.OFFLINE_WITH_FALLBACK, FetchPolicy.OFFLINE -> {
                try {
                    fetchCommonArticles(Source.CACHE)
                } catch (ex: Exception) {
                    JPLog.logException(crashlytics, logTag(), ex.fillInStackTrace())
                    fetchCommonArticles(Source.DEFAULT)
                }
            }
            else -> fetchCommonArticles(Source.DEFAULT)
        }
        }

    @Throws
    private suspend fun fetchMenu(source: Source) {
        val snapshot = firebaseProvider.firestore
            .collection("policywatch_menus")
            .get(source).await()
        val size = snapshot.size()
        // Exactly one menu document is expected; zero or several throw, which under an offline
        // policy triggers the DEFAULT retry in syncMenus.
        if (size != 1) {
            throw Exception("syncMenu(), resultsize: ${size}")
        }
        // this maps the root `Menu` object from the root document, not one of its array items.
        val menu = snapshot.firstOrNull()?.toObject(Menu::class.java)
        // The menu is cached on the main thread; menu may be null if the single document fails to map.
        withContext(Dispatchers.Main) { parsedMenuCache = menu }
    }

    @Throws
    private suspend fun syncMenus(fetch: FetchPolicy) {

        when (fetch) {
            FetchPolicy.OFFLINE_WITH_FALLBACK, FetchPolicy.OFFLINE -> {
                try {
                    fetchMenu(Source.CACHE)
                } catch (ex: Exception) {
                    JPLog.logException(crashlytics, logTag(), ex.fillInStackTrace())
                    fetchMenu(Source.DEFAULT)
                }
            }
            else -> fetchMenu(Source.DEFAULT)
        }
    }

    @Throws
    private suspend fun fetchTemplates(
        source: Source
    ): Triple<List<ServicePage>, List<ArticleListTemplate>, ArticleTemplate?> {
        val snapshot = firebaseProvider.firestore
            .collection("policywatch_templates")
            .get(source).await()
        val size = snapshot.size()
        if (size <= 0) {
            throw Exception("syncTemplates(), resultsize: ${size}")
        }
        // Example: documents "service_help", "article" and "frontpage" give one ServicePage with
        // idString "help", the ArticleTemplate from "article", and one ArticleListTemplate
        // "frontpage".
        val s = snapshot
            .filter { it.id.startsWith("service_") }
            .asFlow()
            .flatMapMerge { doc -> flow { emit(doc.toObject<ServicePage>().also { it.idString = doc.id.removePrefix("service_") }) } }
            .toList()
        // Null when no document has the id "article"; that alone does not fail the read.
        val a = snapshot
            .find { it.id == "article" }?.toObject<ArticleTemplate>()
        // Every document that is neither a service page nor "article" is treated as an article
        // list template.
        val ln = snapshot
            .filter { !it.id.startsWith("service_") && it.id != "article" }
            .asFlow()
            .flatMapMerge { doc -> flow { emit(doc.toObject<ArticleListTemplate>().also { it.idString = doc.id }) } }
            .toList()
        // The triple's order is service pages, list templates, article template; callers use first
        // and second by position.
        return Triple(s, ln, a)
    }

    @Throws
    private suspend fun syncTemplates2(
        fetch: FetchPolicy
    ): Triple<List<ServicePage>, List<ArticleListTemplate>, ArticleTemplate?> {
        // Same cache-then-default pattern as syncArticles and syncMenus, shared by syncData and
        // both lookup methods.
        return when (fetch) {
            FetchPolicy.OFFLINE_WITH_FALLBACK, FetchPolicy.OFFLINE -> {
                try {
                    fetchTemplates(Source.CACHE)
                } catch (ex: Exception) {
                    JPLog.logException(crashlytics, logTag(), ex.fillInStackTrace())
                    fetchTemplates(Source.DEFAULT)
                }
            }
            else -> fetchTemplates(Source.DEFAULT)
        }
    }

    /**
     * Always reports IGNORED with no payload; the tag is not used.
     */
    override suspend fun ignoreSync(tag: String):
            FetchResult<Any?> {
        return FetchResult(SyncStatus.IGNORED, null)
    }

    override suspend fun syncData(fetch: FetchPolicy, tag: String): SyncStatus {
        return withContext(Dispatchers.Default) {
            val trace = traceSync(fetch).also {
                it.start()
            }
            // True only after this call has recorded its policy, so finally clears the slot only
            // for the call that took it.
            var acquired = false
            val result = try {
                JPLog.debug("SYNC_DEBUG_LOG", "syncData($fetch, $tag) check for connection.")
                // The finally block only clears the sync method for a call that recorded it, so on
                // this path it is cleared here.
                if (fetch.requiresNetwork() && !NetworkConnectivityMonitor.isConnected()) {
                    clearSyncMethodIfNotNewer(fetch)
                    val r = SyncStatus.NO_NET
                    trace.putAttribute("SYNC_RESULT", r.name)
                    // returns without the final result log; the finally block still runs
                    return@withContext r
                }
                JPLog.debug("SYNC_DEBUG_LOG", "syncData($fetch, $tag) initiated.")
                // A false result means the slot was not taken for this policy, and the call
                // returns IGNORED without touching Firestore.
                acquired = updateSyncMethodIfNewer(fetch)
                if (!acquired) {
                    val r = SyncStatus.IGNORED
                    trace.putAttribute("SYNC_RESULT", r.name)
                    r
                } else {
                    authHelper.getAuthToken()
                    // The article sync on bffService runs outside the timeout and is skipped for
                    // OFFLINE or when no connection is present.
                    if (fetch != FetchPolicy.OFFLINE && NetworkConnectivityMonitor.isConnected()) {
                        bffService.syncArticles()
                    }
                    JPLog.debug("SYNC_DEBUG_LOG", "syncData($fetch, $tag) got Firebase ID token... and deleted expired data.")
                    // One timeout covers all three steps; a throw from menus or templates skips
                    // the later steps, and only the article result sets SYNC_RESULT on success.
                    withTimeout(fetch.timeoutMillis()) {
                        syncMenus(fetch)
                        syncTemplates2(fetch)
                        syncArticles(fetch).also {
                            trace.putAttribute("SYNC_RESULT", it.name)
                        }
                    }
                }
            } catch (ex: CancellationException) {
                // withTimeout signals expiry with a CancellationException subclass, so this clause
                // must come before the general Exception one, which would otherwise catch it; any
                // other cancellation also maps to TIMEOUT here.
                val r = SyncStatus.TIMEOUT
                trace.putAttribute("SYNC_RESULT", r.name)
                JPLog.logException(crashlytics, logTag(), ex.fillInStackTrace())
                r
            } catch (ex: FirebaseNetworkException) {
                // Firestore network failures map to NO_NET, the same status as the connectivity
                // check above.
                val r = SyncStatus.NO_NET
                trace.putAttribute("SYNC_RESULT", r.name)
                JPLog.logException(crashlytics, logTag(), ex.fillInStackTrace())
                r
            } catch (ex: Exception) {
                // Anything else, including the count checks in the fetch methods, becomes
                // GENERAL_ERROR.
                val r = SyncStatus.GENERAL_ERROR
                trace.putAttribute("SYNC_RESULT", r.name)
                JPLog.logException(crashlytics, logTag(), ex.fillInStackTrace())
                r
            } finally {
                // Runs on every path, including the early NO_NET return, so the trace is always
                // stopped.
                trace.stop()
                if (acquired) clearSyncMethodIfNotNewer(fetch)
            }
            JPLog.debug("SYNC_DEBUG_LOG", "syncData($fetch, $tag) done result: $result.")
            result
        }
    }

    override suspend fun getArticleListTemplate(id: String): ArticleListTemplate? {
        return withContext(Dispatchers.Default) {
            // look up template cache and get object from there if possible
            findCachedTemplate(id)?.let { return@withContext it }
            // On a miss, all list templates from one read are stored, so later lookups for other
            // ids hit the map.
            try {
                syncTemplates2(FetchPolicy.OFFLINE_WITH_FALLBACK)
                    .second.forEach {
                        // Keyed by the template's document id.
                        templateCache.put(it.idString, it)
                    }
            } catch (ex: Exception) {
                JPLog.logException(crashlytics, logTag(), ex.fillInStackTrace())
            }
            // After a failed read this returns whatever the map already held, usually null for the
            // requested id.
            findCachedTemplate(id)
        }
    }

    private fun findCachedTemplate(id: String): ArticleListTemplate? {
        // Lookup on the concurrent map; a miss gives null.
        return try {
            templateCache[id]
        } catch (ex: Exception) {
            null
        }
    }

    override suspend fun getServicePage(id: String): ServicePage? {
        return withContext(Dispatchers.IO) {
            try {
                // A hit returns at once without any Firestore read.
                if (servicePageCache.isNotEmpty() && servicePageCache.containsKey(id)) {
                    return@withContext servicePageCache.get(id)
                }
                val servicePage = try {
                    // OFFLINE goes through the same cache-first path as OFFLINE_WITH_FALLBACK in
                    // syncTemplates2; a read failure yields null and leaves the map unchanged.
                    syncTemplates2(FetchPolicy.OFFLINE).first
                        .toSet()
                } catch (ex: Exception) {
                    JPLog.logException(crashlytics, logTag(), ex.fillInStackTrace(), "")
                    null
                }
                // Each read adds or replaces entries but never removes pages already in the map.
                servicePage?.forEach {
                    servicePageCache.put(ContentKeyFactory.keyOf(it), it)
                }
                // Null when the freshly filled map still has no entry under this id.
                servicePageCache.get(id)
            } catch (ex: Exception) {
                JPLog.logException(crashlytics, logTag(), ex.fillInStackTrace(), "getServicePage($id) failed: ")
                null
            }
        }
    }
}
