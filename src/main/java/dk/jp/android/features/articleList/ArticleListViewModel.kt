package dk.jp.android.features.articleList

import androidx.lifecycle.SavedStateHandle
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dagger.hilt.android.lifecycle.HiltViewModel
import dk.jp.android.entities.capi.menu.Menu
import dk.jp.common.JPLog
import dk.jp.common.NetworkConnectivityMonitor
import dk.jp.jpauthmanager.entities.internal.UserAccessData
import app.actions.extractTemplateOrSectionId
import app.actions.simpleClassName
import app.auth.AuthManager
import app.auth.AuthViewModel
import app.article2.ArticleRepository as BffService
import app.res.AuthFlags
import app.sync.ArticleRepository
import app.sync.FetchPolicy
import app.sync.SyncStatus
import frontpage.render.BaseUseCase
import javax.inject.Inject
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

@HiltViewModel
class ArticleListViewModel @Inject constructor(
    private val articleListDataGetter: BaseUseCase,
    private val dataRepository: ArticleRepository,
    authManager: AuthManager,
    private val savedStateHandle: SavedStateHandle,
    private val bffService: BffService
) : AuthViewModel(authManager) {
    private val isLoading = MutableStateFlow(false)
    private val lastRequestedKey = MutableStateFlow<String?>(null)
    private val timeoutMillis = 6.seconds

    fun getSyncStateFlow() = dataRepository.getSyncMethodState()

    suspend fun fetchFrontPage() = withContext(Dispatchers.IO) {
        try {
            bffService.getGiftStatistics()
        } catch (e: Exception) {
            // Logs to Crashlytics, then rethrows so callers still see the original exception.
            JPLog.logException(Firebase.crashlytics, this@ArticleListViewModel.simpleClassName(), e.fillInStackTrace())
            throw e
        }
    }

    suspend fun fetchPage(page: Int) = withContext(Dispatchers.IO) {
        try {
            bffService.createGiftedContent(page)
        } catch (e: Exception) {
            JPLog.logException(Firebase.crashlytics, this@ArticleListViewModel.simpleClassName(), e.fillInStackTrace())
            throw e
        }
    }
    fun getMenu(): Menu? = dataRepository.getMenu()
    /**
     * Throws ClassCastException if the access data value is not a UserAccessData, including when
     * it is null.
     */
    fun hasGiftAccess(): Boolean = (authManager.getAccessStateFlow().value as UserAccessData).hasGiftAccess
    fun getSavedValue(key: String): Any? = savedStateHandle.get<Any?>(key)

    /**
     * refreshContent: Updates the data cache based on the passed sync method.
     * Triggers a background access renewal when connected and the method is not OFFLINE.
     * @param method The sync method to apply.
     * @return The SyncStatus outcome of the operation.
     */
    suspend fun refreshContent(method: FetchPolicy): SyncStatus = supervisorScope {
        withContext(Dispatchers.IO) {
            JPLog.debug("SYNC_DEBUG_LOG", "refreshContent($method) initiating.")

            // Avoid auto permission renewal for the OFFLINE sync method
            if (NetworkConnectivityMonitor.isConnected() && method != FetchPolicy.OFFLINE) {
                // Launched in a new scope outside supervisorScope, so refreshContent neither waits
                // for the renewal nor is cancelled with it, and a renewal failure does not change
                // the returned status.
                CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.IO) {
                    authManager.suspendRefreshAccess()
                }
            }

            val category = lastRequestedKey.value
            JPLog.debug("SYNC_DEBUG_LOG", "refreshContent($method) before syncData($method, $category).")
            dataRepository.syncData(method, orFrontPageKey(category)).also { status ->
                JPLog.debug("SYNC_DEBUG_LOG", "refreshContent($method) result: $status.")
            }
        }
    }

    /**
     * Sets or clears the POSSIBLE_MISSING_DATA flag in the SavedStateHandle.
     */
    fun updateMissingDataFlag() {
        // The flag is set when the current article list state carries an error
        val isMissingData = getArticleListFlow().value.throwable != null
        if (isMissingData) {
            savedStateHandle.set("POSSIBLE_MISSING_DATA", true)
        } else {
            savedStateHandle.set("POSSIBLE_MISSING_DATA", false)
        }
    }

    fun getArticleListFlow() = articleListDataGetter.getArticleListFlow()

    /** Result of the in-app update screen: anything but OK is logged; the install listener follows the rest. */
    fun handleActivityResult(resultCode: Int) {
        if (resultCode != android.app.Activity.RESULT_OK) {
            JPLog.info("INAPP_LOG_TAG", "Update flow ended with result $resultCode.")
        }
    }

    suspend fun loadArticles(sectionId: String? = null, isRefresh: Boolean = false): Boolean {
        // Skips only a duplicate call: same key, still loading, not a refresh. A refresh or a
        // different section always proceeds, even while another load is running.
        if (isLoading.value && !isRefresh && lastRequestedKey.value == sectionId) return false

        return try {
            isLoading.value = true
            // Recorded before loading so refreshContent syncs the section most recently requested,
            // even if that load has not finished.
            lastRequestedKey.value = sectionId

            withContext(Dispatchers.Default) {
                // withTimeout throws TimeoutCancellationException after 6 seconds; it is not
                // caught here, so the caller sees the exception rather than false.
                withTimeout(timeoutMillis) {
                    articleListDataGetter.loadArticles(orFrontPageKey(sectionId))
                } == true
            }
        } finally {
            // Reset on every exit, including timeout and cancellation, so a failed load never
            // leaves later calls blocked by the guard above.
            isLoading.value = false
        }
    }


    companion object {
        /**
         * Both keys are fixed when the companion is first loaded; a later change to
         * AuthFlags.useFullFrontPage does not affect them.
         */
        private val FRONT_PAGE_KEY = if (AuthFlags.useFullFrontPage) "frontpage" else "frontpage_free"
        private val LATEST_NEWS_KEY = if (AuthFlags.useFullFrontPage) "latestNews" else "latestnews"

        fun getFrontPageKey(): String = FRONT_PAGE_KEY
        fun getLatestNewsKey(): String = LATEST_NEWS_KEY

        // Maps a raw section value to an internal section key.
        fun resolveSectionKey(rawSection: String?): String {
            // If it's a numeric ID, convert it to String.
            rawSection?.toIntOrNull()?.let { return it.toString() }

            // Handle existing keys or internal names
            if (isFrontPageKey(rawSection)) return getFrontPageKey()
            // Matches any value ending in "latestnews", ignoring case, so a path like
            // "/section/latestnews" also maps here.
            if (isLatestNewsKey(rawSection)) return getLatestNewsKey()

            // Resolve a template or section id from the value
            resolveSlug(rawSection)?.let { return it }

            // Final fallback
            return getFrontPageKey()
        }

        /**
         * Null when the input is null or no template or section id can be extracted.
         */
        fun resolveSlug(rawSection: String?): String? = rawSection?.let {
            val slug = it.extractTemplateOrSectionId()
            slug
        }

        fun orFrontPageKey(section: String?): String = section ?: getFrontPageKey()

        /** Whether the raw section value leads to the front page, where the toolbar shows the logo. */
        fun isValid(rawSection: String): Boolean = isFrontPageKey(resolveSectionKey(rawSection))

        fun isFrontPageKey(key: String?): Boolean {
            if (key == null) return false

            return when {
                key == getFrontPageKey() -> true

                // The free front page key and its template path always count as front page,
                // whichever key is currently active.
                key.equals("frontpage_free", ignoreCase = true) ||
                        key.endsWith("/template/frontpage/free", ignoreCase = true) -> true

                else -> false
            }
        }

        fun isLatestNewsKey(key: String?): Boolean {
            if (key == null) return false

            return when {
                key == getLatestNewsKey() -> true

                key.equals("latestnews", ignoreCase = true) -> true

                key.endsWith("latestnews", ignoreCase = true) -> true

                else -> false
            }
        }
    }
}
