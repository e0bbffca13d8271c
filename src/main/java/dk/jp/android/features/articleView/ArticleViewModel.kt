/*
 * Holds the state of one article screen and loads an article into it. setArticleDataWithSyncMethod
 * stores the id and, on the main dispatcher, emits LOADING and then the fetched article. For the
 * offline modes it also starts a detached online fetch on IO. Its result goes straight into state
 * if it took at most two seconds, or is handed to onUpdate as a setter otherwise. Access refresh
 * and login binding are passed to the auth manager on the main dispatcher.
 */
package dk.jp.android.features.articleView

import androidx.lifecycle.viewModelScope
import app.auth.AuthManager
import auth.NeededActivityFunctions
import base.BaseViewModel
import model.ArticleIdFormatter
import model.ArticleNavigation.ArticleSource
import model.LoadingStatus
import repository.ArticleRepository
import repository.FetchMode
import ui.ArticleState
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlin.time.DurationUnit
import kotlin.time.measureTimedValue
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class ArticleViewModel(authManager: AuthManager, private var dataRepository: ArticleRepository) :
    BaseViewModel(authManager) {
    private var articleId: String? = null
    private var source: ArticleSource? = null
    /**
     * Starts as LOADING with no article, so hasArticle is false until a fetch emits.
     */
    private val state = MutableStateFlow(ArticleState(LoadingStatus.LOADING))
    /**
     * Upper bound for the background online fetch to count as fast enough to replace the article
     * without asking the caller.
     */
    private val timeout = 2.0.toDuration(DurationUnit.SECONDS)

    fun getState(): StateFlow<ArticleState> = state
    /**
     * Returns null when no id is set, otherwise the stored id run through ArticleIdFormatter.
     */
    fun getArticleId(): String? = articleId?.let { ArticleIdFormatter.format(it) }
    fun getSource(): ArticleSource? = source
    fun hasArticle(): Boolean = state.value.article != null

    fun refreshAccessRights() {
        viewModelScope.launch(Dispatchers.Main) { authManager.suspendRefreshAccess() }
    }

    fun requestLogin(neededActivityFunctionsReference: WeakReference<NeededActivityFunctions>) {
        viewModelScope.launch(Dispatchers.Main) {
            authManager.suspendBindView(neededActivityFunctionsReference)
        }
    }

    suspend fun setArticleDataWithSyncMethod(
        articleId: String,
        source: ArticleSource? = null,
        fetchMode: FetchMode = FetchMode.OFFLINE_WITH_FALLBACK,
        isOffline: Boolean = true,
        onUpdate: suspend (() -> Unit) -> Unit = {},
    ) {
        coroutineScope {
            // The caller stays suspended until the launched block calls resume. The online refresh
            // runs in its own CoroutineScope rather than as a child, so neither coroutineScope nor
            // the caller waits for it.
            suspendCancellableCoroutine { continuation ->
                launch(Dispatchers.Main) {
                    setArticleId(articleId)
                    when (fetchMode) {
                        FetchMode.OFFLINE, FetchMode.OFFLINE_WITH_FALLBACK -> {
                            state.emit(ArticleState(LoadingStatus.LOADING))
                            val article = dataRepository.fetchArticle(articleId, fetchMode)
                            state.emit(ArticleState.of(article, isOffline))
                            // Fetch a fresh copy online; show it directly if it arrived within the timeout,
                            // otherwise hand the update to the caller.
                            CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.IO) {
                                val timedValue =
                                    measureTimedValue { dataRepository.fetchArticle(articleId, FetchMode.ONLINE) }
                                // A null online result ends the refresh and leaves the first
                                // result in place.
                                val freshArticle = timedValue.value ?: return@launch
                                val currentArticle = withContext(Dispatchers.Main) { state.value.article }
                                // The fresh copy is used only when nothing is shown yet, or when
                                // hasArticleBeenUpdated reports true for its lastModified.
                                if (currentArticle == null
                                    || currentArticle.hasArticleBeenUpdated(freshArticle.lastModified)) {
                                    // A fetch that took 1.5 s is emitted at once. One that took 3
                                    // s only reaches state if the caller runs the setter it is
                                    // given.
                                    if (timedValue.duration <= timeout) {
                                        state.emit(ArticleState.of(freshArticle, isOffline = false))
                                    } else {
                                        onUpdate { state.value = ArticleState.of(freshArticle, isOffline = false) }
                                    }
                                }
                            }
                        }
                        else -> {
                            state.emit(ArticleState(LoadingStatus.LOADING))
                            val article = dataRepository.fetchArticle(articleId, fetchMode)
                            state.emit(ArticleState.of(article, isOffline))
                        }
                    }
                    setSource(source)
                    // Resuming after setSource means the caller sees the id, source and first
                    // state already set.
                    continuation.resume(Unit)
                }
            }
        }
    }

    fun setArticleId(articleId: String?) {
        this.articleId = articleId
    }

    fun setSource(source: ArticleSource?) {
        this.source = source
    }
}
