/*
 * Builds the article screen's Compose content by passing ArticleScreen the fragment's view model,
 * a callbacks object, a WebViewActionInterface, a toolbar-title handler, a link handler, a podcast
 * player slot and a content slot. The action interface connects events from the article, such as
 * audio, podcast buttons, image taps, login and retry, to the fragment's activity and view model.
 * Calls into the activity are posted to the view, so they run later on the UI thread instead of
 * inside the calling callback. Every activity call uses a safe call, so nothing happens while the
 * fragment has no articleListActivity.
 */
package dk.jp.android.features.articleWebView

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import article.PlayerCallbacks
import article.ArticleScreen
import app.articlewebview.ComposableSingletons
import dk.jp.android.features.imageView.ImageItem
import dk.jp.android.features.imageView.ImageViewFragment
import dk.jp.common.entities.jppolAudio.JPPolAudioPodcastEpisode
import entities.AudioEventData
import entities.ShowImageData
import app.actions.openLink
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import app.actions.formatRelativeDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.webview.identifier.SectionWebViewIdentifier
import podcast.ui.podcastPlayer
import java.lang.ref.WeakReference
import belrelio.WebViewActionInterface
import requests.AudioRequest
import requests.AudioRequestBase
import requests.ProgramRequest
import app.res.R
import java.util.Date
import kotlin.time.Duration

/**
 * Acts as a composable lambda that holds the fragment and view. Invoking it composes the whole
 * screen.
 */
class ArticleContentRenderer(
    private val fragment: ArticleWebViewFragment,
    private val view: ComposeView,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val viewModel = fragment.viewModel
        // Neither object is remembered, so each recomposition of invoke builds a new callbacks
        // object and a new action interface.
        val callbacks = ArticleWebViewCallbacks(fragment, view)
        val podcastDataStateMap = viewModel.rememberPodcastDataStateMap()
        val actionInterface = object : WebViewActionInterface {
            override val podcastViews = podcastDataStateMap

            override fun onAudioEvent(audioEventData: AudioEventData) {
                // The fetch runs in the fragment's lifecycle scope and is cancelled with it. A
                // null episode means nothing plays.
                fragment.lifecycleScope.launch(Dispatchers.Main) {
                    val fetchPodcastEpisode = loadEpisode(audioEventData.toAudioRequest())
                    if (fetchPodcastEpisode != null) {
                        fragment.articleListActivity?.playPodcastEpisode(fetchPodcastEpisode, audioEventData.articleUrl)
                    }
                }
            }

            override fun podcastEpisodeButtonPressed(nativeViewEntityId: String, podcastId: String?) {
                view.post {
                    // The state is looked up when the posted block runs, not when the button is
                    // pressed. An unknown id does nothing.
                    val podcastState = fragment.viewModel.getPodcastState(nativeViewEntityId)
                    if (podcastState != null) {
                        val episode = podcastState.episode
                        fragment.articleListActivity?.playOrResumeEpisode(
                            episode, podcastId
                        )
                    }
                }
            }

            override fun showImage(showImageData: ShowImageData) {
                // The image url is used as both the small and the big url of the item.
                val imageItem = ImageItem(smallUrl = showImageData.url, bigUrl = showImageData.url, caption = showImageData.caption)
                view.post {
                    // The chain stops at the first null, so without an activity no image dialog is
                    // added.
                    fragment.articleListActivity?.supportFragmentManager
                        ?.beginTransaction()
                        ?.add(
                            ImageViewFragment.Companion.newInstance(imageItem), "FULLSCREEN_DIALOG_FRAGMENT_TAG"
                        )
                        ?.commit()
                }
            }

            override suspend fun loadPodcastData(nativeViewEntityId: String?, podcastData: AudioRequestBase?) {
                // The view model receives both loaders, so fetching stays tied to this view's
                // episode and program blocks. An element without id or podcast reference has
                // nothing to load.
                if (nativeViewEntityId == null || podcastData == null) return
                // The two lambdas are the same episode and program loaders defined below.
                fragment.viewModel.loadPodcast(nativeViewEntityId, podcastData, { request -> loadEpisode(request) }, { request ->
                        loadEpisodeList(request)
                    })
            }

            override fun stop() {
                view.post { fragment.articleListActivity?.stopPodcast() }
            }

            override fun login() {
                val articleHostCallbacks = fragment.hostCallbacks
                if (articleHostCallbacks != null) {
                    // Runs in the fragment's scope, and does nothing when no host callbacks are
                    // set; binding the host to the auth manager starts the login.
                    fragment.lifecycleScope.launch {
                        fragment.viewModel.authManager.suspendBindView(WeakReference(articleHostCallbacks))
                    }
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

            // Used both for direct audio events and as the episode loader handed to loadPodcast.
            // The download itself goes through the fragment's clipPodcastLoader, bound to this
            // view.
            suspend fun loadEpisode(request: AudioRequest): JPPolAudioPodcastEpisode? {
                return fragment.viewModel.fetchPodcastEpisode(request) { url -> fragment.clipPodcastLoader(view, url) }
            }

            suspend fun loadEpisodeList(request: ProgramRequest) =
                fragment.viewModel.fetchPodcastProgram(request) { url -> view.context.loadProgram(url) }

            override fun formatDuration(duration: Duration?): String {
                // A null duration is passed as -1 milliseconds, and 90 seconds becomes 90000.
                return PodcastEpisode.formatDuration(view.context, duration?.inWholeMilliseconds ?: -1)
            }

            override fun formatDate(date: Date?): String {
                // A null date becomes an empty string.
                return date?.formatRelativeDate() ?: ""
            }

            override fun openPodcastProgramList(title: String?, programSlug: String) {
                view.post {
                    fragment.articleListActivity?.openPodcastList(title, programSlug)
                }
            }

            override suspend fun retryFailedPodcastData() {
                // Each pair the view model reports goes back through loadPodcastData, so the same
                // null checks apply and the same loaders are used again.
                fragment.viewModel.forEachLoadedPodcast { id, identifier ->
                    loadPodcastData(id, identifier)
                }
            }
        }
        ArticleScreen(
            viewModel,
            { parsedUrl ->
                val articleListActivity = fragment.articleListActivity
                // With a non-blank value such as "Sport", that value becomes the title and the
                // toolbar image is hidden. A null or blank value shows the image instead.
                if (articleListActivity != null) {
                    articleListActivity.applyToolbarTitleDefaults(
                        title = parsedUrl,
                        showToolbarImage = parsedUrl.isNullOrBlank()
                    )
                }
            },
            callbacks,
            actionInterface,
            { context, targetType, httpUrl ->
                if (targetType is SectionWebViewIdentifier) {
                    // Section targets stay inside the activity. Any other target is opened with
                    // the fragment's toolbar configuration.
                    fragment.articleListActivity?.openSectionWebView(targetType)
                } else {
                    context.openLink(fragment.toolbarConfig, httpUrl.toString())
                }
                // The link is always reported as handled.
                true
            },
            {
                // Every player control posts its activity call to the view, in the same way the
                // action interface does.
                podcastPlayer(fragment.viewModel, object : PlayerCallbacks {

                    override fun onExpand() {
                        view.post {
                            fragment.articleListActivity?.showPodcastFragment()
                        }
                    }

                    override fun onSkipBack() {
                        view.post {
                            fragment.articleListActivity?.rewindPodcast()
                        }
                    }

                    override fun onPlay() {
                        view.post {
                            fragment.articleListActivity?.resumePodcast()
                        }
                    }

                    override fun onPause() {
                        view.post {
                            fragment.articleListActivity?.pausePodcast()
                        }
                    }

                    override fun onSkipForward() {
                        view.post {
                            fragment.articleListActivity?.fastForwardPodcast()
                        }
                    }

                    override fun onNext() {
                        // The activity has no next-episode control; next ends the playback.
                        view.post {
                            fragment.articleListActivity?.stopPodcast()
                        }
                    }
                })
            },
            { modifier, retry -> ComposableSingletons.ArticleWebViewComposables.ArticleWebViewContent(modifier, retry) },
        )
    }
}
