package dk.jp.android.features.mediaPlayer.podcast

import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class ResolveEpisodeSuspend(
    val service: PodcastService,
    val episode: PodcastEpisode
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Any failure while resolving the saved position falls back to starting at zero.
        val startFromPosition = try {
            val resolvedPosition = service.getStoredPosition(episode, 0L)
            // A position that formats like the full duration starts the episode from the beginning
            if (PodcastEpisode.formatDuration(
                    service.baseContext,
                    resolvedPosition
                ) != PodcastEpisode.formatDuration(service.baseContext, episode.duration)
            ) {
                resolvedPosition
            } else {
                0L
            }
        } catch (ignored: Exception) {
            0L
        }
        // The save runs in a separate coroutine on the Main dispatcher, so invoke does not
        // wait for it.
        scope.launch(Dispatchers.Main) {
            service.selectPodcastEpisodeSync(episode, true, startFromPosition)
        }
    }
}
