/*
 * Shows a compact podcast player drawn in Compose and keeps it in step with the podcast playback
 * held by articleListActivity. The activity pushes metadata and playback state into updateMetadata
 * and updatePlaybackState, which set the visibility, artwork, title, duration and playing state
 * that podcastPlayer reads through this class. While playbackFlag is set, a main-thread Handler
 * runs refreshPlayback every 600 ms to rebuild progressText from the service's current position.
 * onPause clears the flag so the loop ends after its next run. onResume restarts the loop and
 * re-applies the activity's current metadata.
 */
package dk.jp.android.features.mediaPlayer.podcast

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import app.actions.TrackingManager
import app.actions.logTag
import article.PlayerCallbacks
import dagger.hilt.android.AndroidEntryPoint
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import extensions.nullIfBlank
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds
import podcast.ui.podcastPlayer
import belrelio.PodcastViewModelContract

@AndroidEntryPoint
internal class PodcastFragment : Hilt_PodcastFragment(), PodcastViewModelContract {

    @Inject
    internal lateinit var jpTracking: TrackingManager

    /**
     * Compose state read by podcastPlayer through PodcastViewModelContract; writing a value
     * recomposes the player.
     */
    override val isVisible = mutableStateOf(false)
    override val isPlaying = mutableStateOf(false)
    override val imageUrl = mutableStateOf("")
    override val title = mutableStateOf("")
    override val progressText = mutableStateOf("")

    /**
     * Id of the episode last tracked, so repeated metadata for one episode records a single page
     * view.
     */
    private var currentMediaId: String? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * True while a 600 ms refresh chain should keep going; compareAndSet(false, true) keeps a
     * second chain from starting beside a running one.
     */
    private val playbackFlag = MutableStateFlow(false)
    /**
     * Stays at -1 ms until metadata arrives, so progress shown before then formats -1 as the
     * total.
     */
    private var duration = (-1).milliseconds

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ComposeView =
        ComposeView(requireContext()).apply {
            setContent {
                podcastPlayer(
                    viewModel = this@PodcastFragment,
                    callbacks = object : PlayerCallbacks {
                        override fun onNext() {
                            // Each button press is queued with post on the view's message queue
                            // instead of running inside the Compose callback; if
                            // articleListActivity is null the press is dropped.
                            post { articleListActivity?.stopPodcast() }
                        }

                        override fun onSkipForward() {
                            post { articleListActivity?.fastForwardPodcast() }
                        }

                        override fun onPause() {
                            post { articleListActivity?.pausePodcast() }
                        }

                        override fun onSkipBack() {
                            post { articleListActivity?.rewindPodcast() }
                        }

                        override fun onPlay() {
                            post { articleListActivity?.resumePodcast() }
                        }

                        override fun onExpand() {
                            post { articleListActivity?.closePodcastPlayer() }
                        }
                    },
                )
            }
        }

    internal fun updateMetadata(mediaMetadataCompat: MediaMetadataCompat) {
        // State is written on the main thread whichever thread delivers the metadata.
        lifecycleScope.launch(Dispatchers.Main) {
            val mediaId = mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            // A missing or blank id leaves every field as it was; nothing here ever sets isVisible
            // back to false.
            if (!mediaId.isNullOrBlank()) {
                isVisible.value = true
                // Media ids A, A, B give two page views; none are sent before injection has set
                // jpTracking.
                if (::jpTracking.isInitialized && mediaId != currentMediaId) {
                    currentMediaId = mediaId
                    jpTracking.trackPageView(this@PodcastFragment.logTag() ?: "PodcastFragment")
                }

                // The art URI wins over the display icon URI; when both are blank, imageUrl keeps
                // its previous value.
                mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)
                    ?.nullIfBlank()
                    ?.let {
                        imageUrl.value = it
                    }
                    ?: run {
                        mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI)
                            ?.nullIfBlank()
                            ?.let { imageUrl.value = it }
                    }

                mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                    ?.nullIfBlank()
                    ?.let { title.value = it }
                    ?: run {
                        mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)
                            ?.nullIfBlank()
                            ?.let { title.value = it }
                    }

                // getLong gives 0 when the key is absent, so the total then shows as zero.
                duration = mediaMetadataCompat.getLong(MediaMetadataCompat.METADATA_KEY_DURATION).milliseconds
            }
        }
    }

    internal fun updatePlaybackState(playbackStateCompat: PlaybackStateCompat) {
        lifecycleScope.launch(Dispatchers.Main) {
            isPlaying.value = playbackStateCompat.state == PlaybackStateCompat.STATE_PLAYING
            // Only the switch into playing starts a chain. Any other state clears the flag and
            // queues one refresh, so the text shows the position where playback stopped.
            if (playbackStateCompat.state == PlaybackStateCompat.STATE_PLAYING) {
                if (playbackFlag.compareAndSet(false, true)) {
                    delayRefresh()
                }
            } else {
                playbackFlag.value = false
                delayRefresh()
            }
        }
    }

    override fun onDestroyView() {
        // Queues one more refresh and asks the activity to refresh its playback state before the
        // view goes away.
        delayRefresh()
        articleListActivity?.refreshPlaybackState()
        super.onDestroyView()
    }

    override fun onPause() {
        // Pending refreshes still run once, then stop rescheduling because the flag is false.
        playbackFlag.value = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (playbackFlag.compareAndSet(false, true)) {
            delayRefresh()
        }
        // Re-applies metadata that may have changed while the fragment was paused.
        articleListActivity?.mediaMetadata?.let { updateMetadata(it) }
    }

    private fun delayRefresh() = handler.postDelayed({ refreshPlayback() }, 600L)

    // Re-schedules itself every 600 ms for as long as the playback flag stays set.
    private fun refreshPlayback() {
        articleListActivity?.let { articleListActivity ->
            articleListActivity.playbackState?.state?.let { state ->
                if (state == PlaybackStateCompat.STATE_PAUSED ||
                    state == PlaybackStateCompat.STATE_PLAYING
                ) {
                    articleListActivity.lifecycleScope.launch(Dispatchers.Main) {
                        articleListActivity
                            .getPodcastService()
                            ?.let { service ->
                                // Position, then the total from the metadata in brackets.
                                isPlaying.value = service.getPlaybackStateControlled()
                                progressText.value =
                                    PodcastEpisode.formatDuration(articleListActivity, service.getContentPositionCurrent()) +
                                        "\n(" + PodcastEpisode.formatDuration(articleListActivity, duration.inWholeMilliseconds) + ")"
                            }
                    }
                }
            }
        }

        // This is checked right after the launch is queued, not after the coroutine finishes.
        if (playbackFlag.value) {
            delayRefresh()
        }
    }
}
