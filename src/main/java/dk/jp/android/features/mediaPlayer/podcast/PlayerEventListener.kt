/*
 * Watches player state and, once playback ends with an episode loaded, saves that episode's state
 * through a coroutine on Main in the service's scope; every other state is ignored.
 */
package dk.jp.android.features.mediaPlayer.podcast

import com.google.android.exoplayer2.Player
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class PlayerEventListener(private val service: PodcastService) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            // Playback has ended
            4 -> {
                // Read once so the null check and the launched coroutine see the same episode.
                val episode = service.currentPodcastEpisode
                if (episode != null) {
                    service.scope.launch(Dispatchers.Main) {
                        playbackStoppedCoroutine(service, episode)
                    }
                }
            }
            else -> {}
        }

        super.onPlaybackStateChanged(playbackState)
    }
}
