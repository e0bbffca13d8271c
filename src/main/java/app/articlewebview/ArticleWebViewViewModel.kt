/*
 * Backs an article web view: it gives the shared web view base class a user agent, a podcast base
 * URL and saved podcast playback positions, and it tracks whether the shown article is on the
 * reading list. observeReadingListState sets readingListState from the repository.
 * updateReadingList then overwrites it after an add or remove succeeds, and it sends
 * missing-connection, authorization and technical failures to callbacks the caller passes in.
 * observeReadingListState and buildPodcastBaseUrl both read getArticleIdentifier, so the
 * identifier state must hold an article identifier before either runs.
 */
package app.articlewebview

import app.actions.TrackingManager
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import article.ReadingListState
import app.auth.AuthManager
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.android.features.roomStorage.JPRoomDatabase
import dk.jp.common.JPLog
import dk.jp.common.NetworkConnectivityMonitor
import app.article.holders.PodcastEpisodeViewHolder
import kotlin.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.rennorio.JpPolAudioConfigDataProvider
import app.rennorio.OmnyUrlBuilder
import belrelio.AbstractWebViewViewModel
import app.readinglist2.ArticleReadingListRepository
import app.readinglist2.ErrorSource
import app.readinglist2.ReadingListResult
import auth.session.BuildEnvironment
import app.storage.model.positionMillis
import app.theme.Material3ThemeCreator
import kotlinx.coroutines.launch
import app.webview.identifier.ArticleWebViewIdentifier
import app.webview.UrlCreator

class ArticleWebViewViewModel internal constructor(
    private val jpTracking: TrackingManager,
    val material3ThemeCreator: Material3ThemeCreator,
    val readingListRepository: ArticleReadingListRepository,
    podcastUrlProvider: OmnyUrlBuilder,
    val jpRoomDatabase: JPRoomDatabase,
    private val webViewUrlCreator: UrlCreator,
    jpPolAudioConfigDataProvider: JpPolAudioConfigDataProvider,
    authManager: AuthManager,
) : AbstractWebViewViewModel(
    webViewUrlCreator,
    podcastUrlProvider,
    jpPolAudioConfigDataProvider,
    authManager
) {

    /**
     * Holds the latest reading list state of the article, set after an add or remove has finished.
     * Initially it is set via observeReadingListState.
     */
    private val readingListState: MutableState<ReadingListState> = mutableStateOf(ReadingListState.UNKNOWN)

    /**
     * Read-only view of readingListState, so Compose callers can observe changes but cannot write
     * them.
     */
    val currentReadingListState: State<ReadingListState>
        get() = readingListState

    /**
     * A null user agent from tracking becomes an empty string, not null.
     */
    override val userAgent get() = jpTracking.userAgent.orEmpty()

    /**
     * Runs the database lookup off the calling dispatcher. A missing episode or any exception
     * yields Duration.ZERO instead of failing the caller.
     */
    override suspend fun getEpisodeDuration(episodeId: String): Duration = withContext(Dispatchers.IO) {
        try {
            jpRoomDatabase.podcastDao().find(episodeId)?.positionMillis ?: Duration.ZERO
        } catch (e: Exception) {
            // The exception is logged to Crashlytics under the podcast view holder's tag and then
            // swallowed.
            JPLog.logException(Firebase.crashlytics, PodcastEpisodeViewHolder.TAG, e)

            Duration.ZERO
        }
    }

    /**
     * Builds the URL from the current article identifier, so it has the same precondition as
     * getArticleIdentifier.
     */
    override fun buildPodcastBaseUrl(buildEnvironment: BuildEnvironment) =
        webViewUrlCreator.urlOrDefault(getArticleIdentifier(), buildEnvironment)

    /**
     * Throws ClassCastException if the current identifier is not an ArticleWebViewIdentifier, so call only
     * for article web views.
     */
    fun getArticleIdentifier() = getWebViewIdentifierState().value as ArticleWebViewIdentifier

    /**
     * Checks preconditions in order: network only when the repository requires it, then
     * authorization, then the repository call. Only ADDED and REMOVED change readingListState.
     * Each failure result runs exactly one callback, and any other result is ignored.
     */
    suspend fun updateReadingList(
        articleId: Int,
        readingListSourceEnum: ErrorSource,
        missingInternetConnectionAction: suspend () -> Unit,
        technicalErrorAction: suspend () -> Unit,
        unauthorizedAction: suspend () -> Unit,
    ) {
        // For example, if the device is offline and the repository requires network, the result is
        // MISSING_INTERNET_CONNECTION without checking authorization, so only
        // missingInternetConnectionAction runs and the state is unchanged.
        val result = if (readingListRepository.requiresNetwork() && !NetworkConnectivityMonitor.isConnected()) {
            ReadingListResult.MISSING_INTERNET_CONNECTION
        } else if (!readingListRepository.isAuthorized()) {
            ReadingListResult.UNAUTHORIZED
        } else {
            // Any ErrorSource other than ADD or REMOVE throws only after both precondition checks
            // pass, so an offline or unauthorized call with such a value still reaches its
            // callback.
            when (readingListSourceEnum) {
                ErrorSource.ADD ->
                    readingListRepository.addToReadingList(articleId.toString())
                ErrorSource.REMOVE ->
                    readingListRepository.removeFromReadingList(articleId.toString())
                else -> throw IllegalArgumentException("Unknown state, readingListSourceEnum: $readingListSourceEnum")
            }
        }

        when (result) {
            ReadingListResult.ADDED -> {
                readingListState.value = ReadingListState.IS_IN_READING_LIST
            }
            ReadingListResult.REMOVED -> {
                readingListState.value = ReadingListState.IS_NOT_IN_READING_LIST
            }
            ReadingListResult.UNAUTHORIZED -> {
                unauthorizedAction()
            }
            ReadingListResult.MISSING_INTERNET_CONNECTION -> {
                missingInternetConnectionAction()
            }
            ReadingListResult.FAILED -> {
                technicalErrorAction()
            }
            else -> Unit
        }
    }

    /**
     * Runs in viewModelScope, so the fetch is cancelled when the view model is cleared. Any result
     * other than the two membership values leaves the state as it is, for example still UNKNOWN.
     */
    fun observeReadingListState() {
        viewModelScope.launch {
            // Reads the article id from the current identifier, so the coroutine throws if that
            // identifier is not an article identifier.
            when (readingListRepository.fetchReadingListState(getArticleIdentifier().articleId.toString())) {
                ReadingListResult.IS_IN_READING_LIST ->
                    readingListState.value = ReadingListState.IS_IN_READING_LIST
                ReadingListResult.IS_NOT_IN_READING_LIST ->
                    readingListState.value = ReadingListState.IS_NOT_IN_READING_LIST
                else ->
                    Unit
            }
        }
    }
}
