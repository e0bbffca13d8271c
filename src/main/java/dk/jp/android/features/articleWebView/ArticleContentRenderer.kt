package dk.jp.android.features.articleWebView

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import article.ArticleMenuListener
import article.ArticleScreen
import app.articlewebview.ComposableSingletons
import dk.jp.android.features.imageView.ImageItem
import dk.jp.android.features.imageView.ImageViewFragment
import dk.jp.common.entities.jppolAudio.JPPolAudioPodcastEpisode
import entities.AudioEventData
import entities.ShowImageData
import app.actions.AppDispatchers
import extensions.ClipTextFormatter
import app.actions.RelativeDateFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import navigation.SectionLink
import podcastui.podcastPlayer
import belrelio.WebViewActionInterface
import requests.AudioRequest
import requests.ProgramRequest
import app.webview.identifier.WebViewIdentifier
import app.res.R
import java.util.Date
import kotlin.time.Duration

/**
 * Supplies the article screen's content as a composable function, wiring the fragment's view model
 * and host activity into the web view callbacks.
 */
class ArticleContentRenderer(
    private val fragment: ArticleWebViewFragment,
    private val view: ComposeView,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val viewModel = fragment.viewModel
        val callbacks = ArticleCallbacksImpl(fragment, view)
        // A new action interface is built on each composition and reads the fragment's state on
        // every call, so nothing is cached across recompositions.
        val actionInterface = object : WebViewActionInterface {
            override val podcastViews = fragment.viewModel.collectContentState()

            override fun onAudioEvent(audioEventData: AudioEventData) {
                // Launched on the main dispatcher in the fragment's lifecycle scope, so the fetch
                // stops if the fragment is destroyed and the player is called from the main
                // thread.
                fragment.lifecycleScope.launch(Dispatchers.Main) {
                    val fetchPodcastEpisode = loadEpisode(audioEventData.toAudioRequest())
                    // A null episode means the fetch produced nothing, and then no playback is
                    // started.
                    if (fetchPodcastEpisode != null) {
                        fragment.articleListActivity?.playPodcastEpisode(episode = fetchPodcastEpisode, articleUrl = audioEventData.articleUrl)
                    }
                }
            }

            override fun podcastEpisodeButtonPressed(nativeViewEntityId: String, podcastId: String?) {
                // Posted to the view so the activity call runs on the main thread after the
                // current frame, whatever thread the web view calls from.
                view.post {
                    val podcastState = fragment.viewModel.getPodcastState(nativeViewEntityId)
                    // An unknown entity id has no podcast state and is ignored.
                    if (podcastState != null) {
                        val episode = podcastState.episode
                        fragment.articleListActivity?.playOrResumeEpisode(
                            episode = episode, episodeID = podcastId
                        )
                    }
                }
            }

            override fun showImage(showImageData: ShowImageData) {
                // The image url is used as both the url and the source of the item.
                val imageItem = ImageItem(url = showImageData.url, source = showImageData.url, label = showImageData.caption)
                view.post {
                    // Every step is null-safe, so with no host activity the dialog is not shown.
                    fragment.articleListActivity?.supportFragmentManager
                        ?.beginTransaction()
                        ?.add(
                            ImageViewFragment.Companion.newInstance(imageItem), "FULLSCREEN_DIALOG_FRAGMENT_TAG"
                        )
                        ?.commit()
                }
            }

            override suspend fun loadPodcast(id: String, identifier: WebViewIdentifier) {
                // The view model receives both loaders, so fetching stays tied to this view's
                // episode and program blocks.
                fragment.viewModel.loadPodcast(id, identifier, { request -> loadEpisode(request) }, { request ->
                        loadEpisodeList(request)
                    })
            }

            override fun reloadPage() {
                fragment.lifecycleScope.launch(Dispatchers.Main, block = reloadPageBlock(fragment))
            }

            override fun openHost() {
                val articleHostCallbacks = fragment.hostCallbacks
                if (articleHostCallbacks != null) {
                    // Runs in the host callbacks' own scope, and does nothing when no host
                    // callbacks are set.
                    articleHostCallbacks.scope.launch(block = openHostBlock(fragment, articleHostCallbacks))
                }
            }

            override fun placeholderImage(): String = fragment.placeholderImage

            override fun pauseIcon(): String = fragment.pauseIcon

            override fun errorTitle(): String =
                view.resources.getString(R.string.loading_general_error)

            override fun openEpisodeListText(): String =
                view.resources.getString(R.string.podcast_list_open)

            override fun playIcon(): String = fragment.playIcon

            override fun retryText(): String =
                view.resources.getString(R.string.retry_button)

            suspend fun loadEpisode(request: AudioRequest): JPPolAudioPodcastEpisode? {
                return fragment.viewModel.fetchPodcastEpisode(request, episodeBlock(view))
            }

            suspend fun loadEpisodeList(request: ProgramRequest) =
                fragment.viewModel.fetchPodcastProgram(request, programBlock(view))

            override fun formatDuration(duration: Duration?): String {
                return ClipTextFormatter.format(duration, view.context)
            }

            override fun formatDate(date: Date?): String {
                // A null date gives an empty string instead of a formatted one.
                return date?.let { RelativeDateFormatter.format(it) } ?: ""
            }

            override fun openPodcastProgramList(title: String?, programSlug: String) {
                view.post {
                    fragment.articleListActivity?.openArticle(title, programSlug)
                }
            }

            override suspend fun retryFailedPodcastData() {
                // Loads each known podcast in turn, suspending until each load returns.
                fragment.viewModel.forEachLoadedPodcast { id, identifier ->
                    loadPodcast(id, identifier)
                }
            }
        }
        ArticleScreen(
            viewModel,
            { parsedUrl ->
                val articleListActivity = fragment.articleListActivity
                // Without a host activity the toolbar is left unchanged.
                if (articleListActivity != null) {
                    articleListActivity.applyToolbarTitleDefaults(
                        toolbarTitle = parsedUrl,
                        isAddCloseButton = parsedUrl.isNullOrBlank()
                    )
                }
            },
            callbacks,
            actionInterface,
            { context, targetType, httpUrl ->
                if (targetType is SectionLink) {
                    fragment.articleListActivity?.openSectionWebView(targetType)
                } else {
                    AppDispatchers.openUrl(context, fragment.toolbarConfig, httpUrl.toString())
                }
                // The link is always reported as handled.
                true
            },
            {
                // Each menu action is posted to the view and does nothing when the fragment has no
                // host activity.
                podcastPlayer(fragment.viewModel, object : ArticleMenuListener {

                    override fun openReadingList() {
                        view.post {
                            fragment.articleListActivity?.releaseServiceLater()
                        }
                    }

                    override fun openSettings() {
                        view.post {
                            fragment.articleListActivity?.releaseServiceAfterShortDelayAlt()
                        }
                    }

                    override fun openRadio() {
                        view.post {
                            fragment.articleListActivity?.resetAndRefresh()
                        }
                    }

                    override fun showFeedback() {
                        view.post {
                            fragment.articleListActivity?.releaseServiceAfterShortDelay()
                        }
                    }

                    override fun showBookmarks() {
                        view.post {
                            fragment.articleListActivity?.releasePlaybackService()
                        }
                    }

                    override fun showComments() {
                        view.post {
                            fragment.articleListActivity?.releasePlaybackServiceOnStop()
                        }
                    }
                })
            },
            ComposableSingletons.composableLambda,
        )
    }
}
