/*
 * Holds repository state for articles, job ads, a template, a list and the menu, keeping most of
 * it in state flows that callers read or collect. Reads go through bffService with a FetchPolicy,
 * fall back to the in-memory article cache where the policy allows, and log failures to
 * Crashlytics rather than throwing. A single sync-policy slot is raised only by a higher priority
 * and cleared only by an equal or higher one. fetchJobAds reads that slot to decide whether to
 * skip loading. Menu replacements are pushed to a weakly held listener.
 */
package app.sync

import android.content.SharedPreferences
import app.actions.extractArticleIdOrDesktop
import app.actions.getDefaultPreferences
import app.actions.toFrapiArticle
import app.article2.ArticleRepository as BffService
import app.menu.MenuChangedListener
import app.res.AuthFlags
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import dk.jp.android.app.JpApplication
import dk.jp.android.entities.capi.article.Article
import dk.jp.android.entities.capi.menu.Menu
import dk.jp.android.entities.capi.template.ArticleTemplate
import dk.jp.android.entities.jobAds.JobAd
import dk.jp.common.JPLog
import dk.jp.common.NetworkConnectivityMonitor
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

abstract class BaseRepository(
    val bffService: BffService,
) : ArticleRepository {

    /**
     * Uses the runtime subclass name, so log entries identify the concrete repository.
     */
    val tag: String = javaClass.simpleName
    private val syncMethodState = MutableStateFlow<FetchPolicy?>(null)
    val jobIdsState = MutableStateFlow<Set<Int>>(emptySet())
    val jobAdsState = MutableStateFlow<Set<Article>?>(null)
    private val jobAdList = MutableStateFlow<Set<JobAd>>(emptySet())
    val templateState = MutableStateFlow<ArticleTemplate?>(null)

    /**
     * Held weakly so the repository does not keep a menu listener alive; once the listener is
     * collected, menu changes reach no one.
     */
    private var menuListenerRef = WeakReference<MenuChangedListener?>(null)

    val crashlytics = Firebase.crashlytics
    /**
     * Keyed by the id produced by extractArticleIdOrDesktop, not the raw argument, and emptied
     * only by flushCaches.
     */
    val articleCache = ConcurrentHashMap<String, Article>()

    // Notifies the registered listener whenever the menu is replaced
    internal var parsedMenuCache: Menu? by Delegates.observable(null) { _, _, menu ->
        menuListenerRef.get()?.onMenuChanged(menu)
    }
    val listState = MutableStateFlow<List<*>>(emptyList<Any>())

    /**
     * Returns an empty set without calling the service while AuthFlags.defaultFlag18 is off, and
     * also on any exception. A successful call replaces jobAdList as a side effect, which
     * getJobAds later returns. A null payload yields an empty set and leaves jobAdList unchanged.
     */
    suspend fun fetchJobIds(policy: FetchPolicy): Set<Int> = withContext(Dispatchers.IO) {
        if (!AuthFlags.defaultFlag18) {
            return@withContext emptySet()
        } else try {
            return@withContext (bffService.fetchWithPolicy(policy).data as List<JobAd>?)?.also { jobAdList.value = it.toSet() }?.map { it.id }?.toSet()
                ?: emptySet()
        } catch (ex: Exception) {
            JPLog.logException(crashlytics, tag, ex.fillInStackTrace())
            return@withContext emptySet()
        }
    }

    /**
     * Only picks the trace name; the returned trace is not started, so the caller must start and
     * stop it. The cached name applies only to ONLINE_WITH_FALLBACK while offline.
     */
    suspend fun traceSync(syncMethod: FetchPolicy?): Trace = withContext(Dispatchers.IO) {
        val firebasePerformance = FirebasePerformance.getInstance()
        if (syncMethod == FetchPolicy.ONLINE_WITH_FALLBACK && !NetworkConnectivityMonitor.isConnected()) {
            firebasePerformance.newTrace("SYNC_TRACE_CACHED")
        } else if (syncMethod == FetchPolicy.INITIAL) {
            firebasePerformance.newTrace("SYNC_TRACE_FIRST")
        } else {
            firebasePerformance.newTrace("SYNC_TRACE_STANDARD")
        }
    }

    /**
     * Null counts as priority -1, so an empty slot stays empty. Example: if the slot holds
     * priority 2, clearing with 2 or 3 empties it, while clearing with 1 leaves it.
     */
    fun clearSyncMethodIfNotNewer(syncMethod: FetchPolicy) {
        val existingMethod = syncMethodState.value
        if ((existingMethod?.priority() ?: -1) <= syncMethod.priority()) {
            syncMethodState.value = null
        }
    }

    /**
     * Takes the slot only for a strictly higher priority and returns true in that case. Example:
     * if the slot holds 2, passing 2 returns false and keeps it, while passing 3 stores it and
     * returns true.
     */
    fun updateSyncMethodIfNewer(syncMethod: FetchPolicy): Boolean {
        var older = false
        val existingMethod = syncMethodState.value
        if ((existingMethod?.priority() ?: -1) < syncMethod.priority()) {
            syncMethodState.value = syncMethod
            older = true
        }
        return older
    }

    /** Notes the time of the last successful online sync in the app's preferences. */
    fun onSyncSucceeded() {
        preferences.edit().putLong("lastSuccessfulSync", System.currentTimeMillis()).apply()
    }

    fun flushCaches() {
        articleCache.clear()
    }

    override fun getMenu(): Menu? {
        return parsedMenuCache
    }

    override fun setMenuChangedListener(menuChangedListenerReference: WeakReference<MenuChangedListener?>) {
        menuListenerRef = menuChangedListenerReference
    }

    override suspend fun loadJobAds(): Set<Int> {
        return fetchJobAds()
    }

    override suspend fun getJobAds(): Set<JobAd> {
        // Called for its side effect of filling jobAdList. When ids are already known no new fetch
        // happens, and the previously stored ads are returned.
        loadJobAds()
        return jobAdList.value
    }

    override fun templateFlow(): StateFlow<ArticleTemplate?> = templateState

    override fun getJobAdsFlow(): StateFlow<Set<Article?>?> {
        return jobAdsState
    }

    override fun getList(): List<*> {
        return listState.value
    }

    override suspend fun getArticle(articleId: String, policy: FetchPolicy): Article? = withContext(Dispatchers.IO) {
        try {
            val id = articleId.extractArticleIdOrDesktop(true) ?: return@withContext null
            val cached = articleCache[id]
            // && binds before ||. OFFLINE returns the cache entry even when it is null, while
            // OFFLINE_WITH_FALLBACK returns it only when present and otherwise asks the service.
            if (policy == FetchPolicy.OFFLINE || policy == FetchPolicy.OFFLINE_WITH_FALLBACK && cached != null) {
                return@withContext cached
            }
            val fetched = (bffService.getArticleMap(setOf(id), policy).data as Map<String, Article>?)?.get(id)
            // Only successful fetches are cached, so a null result never evicts an older copy.
            if (fetched != null) {
                articleCache[id] = fetched
            }
            // Fall back to the cached copy unless the caller insisted on online data
            fetched ?: if (policy != FetchPolicy.ONLINE) cached else null
        } catch (ex: Exception) {
            JPLog.logException(crashlytics, tag, ex.fillInStackTrace())
            null
        }
    }

    /**
     * Each id is loaded in its own coroutine. awaitAll keeps the order of ids, and nulls are
     * dropped, so the list may be shorter than ids.
     */
    override suspend fun getArticles(ids: Set<Int>, policy: FetchPolicy): List<*> = withContext(Dispatchers.IO) {
        try {
            ids.map { id ->
                async(Dispatchers.IO) {
                    toFrapiArticle(getArticle(id.toString(), policy))
                }
            }.awaitAll().filterNotNull()
        } catch (ex: Exception) {
            JPLog.logException(crashlytics, tag, ex.fillInStackTrace())
            emptyList<Any>()
        }
    }

    override fun getSyncMethodState(): MutableStateFlow<FetchPolicy?> = syncMethodState

    /**
     * Skips loading when ids are already known or the current sync policy is cacheable; otherwise
     * it reads job ids with OFFLINE and stores them. On an exception it logs and returns whatever
     * jobIdsState holds.
     */
    private suspend fun fetchJobAds(): Set<Int> = withContext(Dispatchers.IO) {
        try {
            val syncMethod = syncMethodState.value
            val preFetched = syncMethod != null && syncMethod.isCacheable()
            return@withContext if (jobIdsState.value.isNotEmpty() || preFetched) {
                jobIdsState.value
            } else {
                val jobIds = fetchJobIds(FetchPolicy.OFFLINE)
                jobIdsState.value = jobIds
                jobIds
            }
        } catch (ex: java.lang.Exception) {
            JPLog.logException(crashlytics, tag, ex.fillInStackTrace(), "getJobAds() failed: ")
        }
        jobIdsState.value
    }

    /**
     * Looked up anew on every access rather than stored.
     */
    val preferences: SharedPreferences
        get() = JpApplication.applicationContext.getDefaultPreferences()
}
