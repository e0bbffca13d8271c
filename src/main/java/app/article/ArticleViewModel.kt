package app.article

import androidx.lifecycle.viewModelScope
import app.actions.ResultState
import app.actions.extractContentArticleId
import app.auth.AuthManager
import app.auth.AuthManagerView
import app.auth.AuthViewModel
import app.referer.ExternalReferer as ArticleRequest
import app.sync.ArticleRepository
import app.sync.FetchPolicy
import dk.jp.android.entities.capi.template.ArticleTemplate
import java.lang.ref.WeakReference
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @property dataRepository [ArticleRepository] provides access to [ArticleTemplate] and [Article] data
 * @property uiState [MutableStateFlow] containing [ArticleViewModelResult]
 * @property articleId the [Article] identifier of the currently loaded Article
 * @property currentRequest any other [ArticleRequest] associated with the current Article
 */
class ArticleViewModel(
    authManager: AuthManager,
    private val dataRepository: ArticleRepository,
) : AuthViewModel(authManager) {

    var articleId: String? = null
        // Reads the stored id reduced by extractContentArticleId, not the raw value loaded.
        get() = field?.extractContentArticleId()
        private set
    var currentRequest: ArticleRequest? = null
        private set
    private val uiState: MutableStateFlow<ArticleViewModelResult> =
        MutableStateFlow(ArticleViewModelResult(ResultState.LOADING))
    /**
     * An online answer arriving within two seconds of starting the fetch replaces the article
     * directly; slower ones go through the caller's action.
     */
    private val timeout = 2.0.toDuration(DurationUnit.SECONDS)

    val uiStateFlow: StateFlow<ArticleViewModelResult> get() = uiState

    /**
     * Retrieve the cached [ArticleTemplate]
     * @return cached [ArticleTemplate]
     */
    val template: ArticleTemplate?
        get() = dataRepository.templateFlow().value as? ArticleTemplate

    /**
     * Load the [Article] using the supplied [articleId] and store the optional [ArticleRequest]
     * @param articleId [Article] identifier
     * @param request [ArticleRequest] associated with the [Article].
     * @param fetchPolicy [FetchPolicy] indicating what strategy to use for fetching the [Article]
     */
    suspend fun loadArticle(
        articleId: String,
        request: ArticleRequest? = null,
        fetchPolicy: FetchPolicy = FetchPolicy.OFFLINE_WITH_FALLBACK,
        shouldTrack: Boolean = true,
        loadBlock: suspend (() -> Unit) -> Unit = {}
    ) = withContext(Dispatchers.IO) {
        this@ArticleViewModel.articleId = articleId
        when (fetchPolicy) {
            FetchPolicy.OFFLINE, FetchPolicy.OFFLINE_WITH_FALLBACK -> {
                // Each load first resets to LOADING, which clears any article from a previous load
                // until the fetch returns.
                uiState.emit(ArticleViewModelResult(ResultState.LOADING))
                val article = dataRepository.getArticle(articleId, fetchPolicy)
                uiState.emit(ArticleViewModelResult.fromArticle(article, shouldTrack))
                // Runs in the enclosing withContext scope, so loadArticle does not return until
                // this online refresh finishes, even though the cached result is already emitted.
                launch(Dispatchers.Default) {
                    val time = TimeSource.Monotonic.markNow()
                    val onlineResponse = dataRepository.getArticle(articleId, FetchPolicy.ONLINE)
                    val elapsedTime = time.elapsedNow()
                    onlineResponse?.let {
                        // The online copy is applied only when nothing is shown yet or the shown
                        // article reports an update for the online lastModified; otherwise it is
                        // dropped.
                        if (uiState.value.article == null || uiState.value.article!!.hasArticleBeenUpdated(it.lastModified)) {
                            // A quick online answer replaces the article at once; a slow one is handed to the caller
                            if (elapsedTime <= timeout) {
                                // Tracking is off for the refreshed copy because the first
                                // emission already carried shouldTrack.
                                uiState.emit(ArticleViewModelResult.fromArticle(onlineResponse, false))
                            } else {
                                // The caller receives a callback that swaps in the online article
                                // when invoked; if it never calls it, the state keeps the cached
                                // version.
                                loadBlock {
                                    uiState.value = ArticleViewModelResult.fromArticle(onlineResponse, false)
                                }
                            }
                        }
                    }
                }
                // Set only after the cached fetch has been emitted, so a request stays tied to the
                // article that was actually loaded.
                currentRequest = request
            }
            else -> {
                uiState.emit(ArticleViewModelResult(ResultState.LOADING))
                val article = dataRepository.getArticle(articleId, fetchPolicy)
                uiState.emit(ArticleViewModelResult.fromArticle(article, shouldTrack))
                currentRequest = request
            }
        }
    }

    /**
     * False while loading or after a failed fetch, since both states carry a null article.
     */
    fun hasArticle(): Boolean = uiState.value.article != null

    fun ensureSignedIn() {
        viewModelScope.launch(Dispatchers.Main) {
            coroutineScope {
                authManager.suspendRefreshAccess()
            }
        }
    }

    fun bindActivityFunctions(neededActivityFunctionsReference: WeakReference<AuthManagerView>) {
        viewModelScope.launch(Dispatchers.IO) {
            authManager.suspendBindView(neededActivityFunctionsReference)
        }
    }
}
