/*
 * Shows a fullscreen video dialog that plays the URL passed in its arguments. The player is
 * created once, lazily, from the application context through ExoPlayerProvider. onCreateView
 * inflates the layout, then a main-thread coroutine loads and prepares the media item, seeks, and
 * attaches the player to the view. onPause saves the player's playWhenReady in playWhenReadyState
 * and pauses, and onResume restores the saved value. Reaching the end of playback or tapping the
 * stop button dismisses the dialog, and onDestroy stops and releases the player held by the view.
 */
package dk.jp.android.features.mediaPlayer.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import app.ui.binding.VideoPlayerBinding
import dk.jp.android.utils.FullscreenDialogFragment
import dk.jp.common.JPLog
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.actions.logTag
import text.ColorAndHostParser
import playback.ExoPlayerProvider
import app.res.ViewIds

class VideoFragment : FullscreenDialogFragment() {

    /**
     * Created on the first read of lazyPlayer; if the fragment has no context at that moment, the
     * null result is cached and never retried.
     */
    private val playerLazy: Lazy<ExoPlayer?> = lazy {
        createPlayer()
    }

    private lateinit var videoPlayerView: StyledPlayerView
    /**
     * Null until the onCreateView coroutine assigns videoPlayerView, so lifecycle callbacks that
     * run before then see no player.
     */
    private val attachedPlayer: ExoPlayer?
        get() = if (::videoPlayerView.isInitialized) videoPlayerView.player as? ExoPlayer else null

    private val lazyPlayer: ExoPlayer?
        get() = playerLazy.value

    private var binding: VideoPlayerBinding? = null

    /**
     * The URL stored by newInstance; null when the fragment has no arguments.
     */
    val url: String?
        get() = arguments?.getString(URL_KEY)

    private fun createPlayer(): ExoPlayer? {
        val context = context?.applicationContext ?: return null

        return ExoPlayerProvider.get(context, EXO_PLAYER_FLAGS)
    }

    // Whether playback should continue when the fragment is resumed
    private val playWhenReadyState = atomic(true)

    /**
     * Returns the player so the caller can chain with let; if the URL is null or doesn't parse as
     * a URI, nothing is set or prepared, but the end listener is still added.
     */
    private fun loadVideo(player: ExoPlayer, videoUrl: String?) = player.run {
        videoUrl?.let {
            ColorAndHostParser.parseAsUri(it)?.let { uri ->
                val mediaItem =
                    MediaItem.fromUri(uri)

                // A failure to set the item is logged to Crashlytics with the URL as a custom key
                // and is not rethrown, and prepare still runs afterwards.
                try {
                    setMediaItem(mediaItem)
                } catch (e: Exception) {
                    val crashlytics = Firebase.crashlytics
                    crashlytics.setCustomKey("videoUrl", it)
                    JPLog.logException(crashlytics, this@VideoFragment.logTag(), e.fillInStackTrace())
                }

                prepare()
            }
        }

        // Each call adds one more listener; reaching STATE_ENDED closes the dialog.
        addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(i: Int) {
                if (i == Player.STATE_ENDED) dismissFullscreen()
                super.onPlaybackStateChanged(i)
            }
        })

        player
    }

    /**
     * Posted to the main thread through lifecycleScope, so the change lands after the caller
     * returns. A player left in an error state is prepared again so that setting playWhenReady can
     * restart playback.
     */
    private fun updatePlayWhenReady(player: ExoPlayer, playWhenReady: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            val playbackException = player.playerError

            if (playbackException != null) {
                player.prepare()
            }

            player.playWhenReady = playWhenReady
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val binding = VideoPlayerBinding.inflate(inflater, container, false)
        this.binding = binding

        lifecycleScope.launch(Dispatchers.Main) {
            binding.playerContainer.resizeMode = 1
            // 5 / 3f is float division, giving about 1.67.
            binding.playerContainer.setAspectRatio(5 / 3f)

            videoPlayerView = binding.videoPlayer
            videoPlayerView.setKeepContentOnPlayerReset(true)

            binding.videoPlayer.findViewById<View>(ViewIds.exo_stop)
                ?.setOnClickListener { dismissFullscreen() }

            val player = lazyPlayer?.let { loadVideo(it, url) }

            // Pause, seek, then request playback; both updates are queued coroutines on the main
            // thread, so they run in this order after the block.
            player?.let { nnPlayer ->
                updatePlayWhenReady(nnPlayer, false)

                // Continue from the position of the player already attached to the view
                val currentPosition =
                    if ((attachedPlayer?.currentPosition ?: 0L) > 0L) attachedPlayer?.currentPosition ?: 0L else 0L

                // If the view's existing player is at 4000 ms, playback resumes at 4000; with no
                // player or a position of 0, it starts at 0.
                nnPlayer.seekTo(currentPosition)
                updatePlayWhenReady(nnPlayer, true)
            }

            // Assigned even when player is null, which leaves the view without a player.
            videoPlayerView.player = player
        }

        return binding.root
    }

    override fun onDestroy() {
        attachedPlayer?.run {
            stop()
            release()
        }

        super.onDestroy()
    }

    override fun onDestroyView() {
        binding = null

        super.onDestroyView()
    }

    override fun onPause() {
        // Saved before pausing so onResume restores the play or pause state; with no player, false
        // is stored.
        playWhenReadyState.value = lazyPlayer?.playWhenReady ?: false

        lazyPlayer?.let { player ->
            updatePlayWhenReady(player, false)
        }

        super.onPause()
    }

    override fun onResume() {
        // Reading lazyPlayer here creates the player if it doesn't exist yet.
        lazyPlayer?.let { player ->
            updatePlayWhenReady(player, playWhenReadyState.value)
        }

        super.onResume()
    }

    companion object {
        private const val URL_KEY = "url_key"

        private const val EXO_PLAYER_FLAGS = 3

        /**
         * The URL goes into the arguments Bundle, so it is restored when the system recreates the
         * fragment.
         */
        fun newInstance(stringUrl: String): VideoFragment = VideoFragment().apply {
            arguments = Bundle().apply {
                putString(URL_KEY, stringUrl)
            }
        }
    }
}
