package dk.jp.android.features.mediaPlayer.podcast

import com.google.android.exoplayer2.w_2
import kotlinx.coroutines.launch
import ll.z0_2

class PlayerEventListener(private val service: PodcastService) : w_2.d_2 {
    override fun P(playbackState: Int) {
        when (playbackState) {
            // Playback has ended
            4 -> {
                val episode = service.currentEpisode()
                // Nothing is recorded when no episode is loaded.
                if (episode != null) {
                    service.scope().launch(z0_2.c()) {
                        playbackStoppedCoroutine(service, episode)
                    }
                }
            }
            else -> {}
        }

        super.P(playbackState)
    }
}
