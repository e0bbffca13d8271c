/*
 * Contract for the content store. Most members must be implemented. ignoreSync, getFrontpage,
 * getLegacyPage, getServicePage and getArticleListTemplate have defaults that report IGNORED or
 * null, so a repository overrides only the sources it has. Fetching calls take a FetchPolicy
 * saying whether they may use the network or Room.
 */
package app.sync

import app.article2.FetchResult
import app.menu.MenuChangedListener
import dk.jp.android.entities.capi.article.Article
import dk.jp.android.entities.capi.menu.Menu
import dk.jp.android.entities.capi.servicePage.ServicePage
import dk.jp.android.entities.capi.template.ArticleListTemplate
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableStateFlow
import dk.jp.android.entities.jobAds.JobAd
import kotlinx.coroutines.flow.StateFlow

/**
 * The app's content: menu, frontpages, articles, templates, service pages and job ads, kept in
 * step with the backend by syncData. Members a repository has no source for answer "nothing".
 */
interface ArticleRepository {
    fun getMenu(): Menu?
    fun setMenuChangedListener(menuChangedListenerReference: WeakReference<MenuChangedListener?>)
    /**
     * Returns a set of Int, whereas getJobAds returns the ad objects themselves.
     */
    suspend fun loadJobAds(): Set<Int>
    /** The job ads the repository loaded (loading them first when it has none). */
    suspend fun getJobAds(): Set<JobAd>
    /** The article template (ArticleTemplate) the repository last read; null before. */
    fun templateFlow(): StateFlow<*>
    fun getJobAdsFlow(): StateFlow<Set<Article?>?>
    fun getList(): List<*>
    suspend fun getArticle(articleId: String, policy: FetchPolicy): Article?
    suspend fun getArticles(ids: Set<Int>, policy: FetchPolicy): List<*>
    /**
     * Returns a mutable state flow, so callers can both read and set the policy of the running
     * sync.
     */
    fun getSyncMethodState(): MutableStateFlow<FetchPolicy?>
    /**
     * Returns only a SyncStatus; synced content is read afterwards through the getters and flows.
     */
    suspend fun syncData(fetchPolicy: FetchPolicy, frontpageId: String): SyncStatus
    suspend fun ignoreSync(tag: String): FetchResult<Any?> = FetchResult(SyncStatus.IGNORED, null)
    suspend fun getFrontpage(frontpageId: String): FetchResult<Any?> = FetchResult(SyncStatus.IGNORED, null)
    suspend fun getLegacyPage(pageId: String): LegacyPage? = null
    suspend fun getServicePage(pageId: String): ServicePage? = null
    suspend fun getArticleListTemplate(id: String): ArticleListTemplate? = null
}
