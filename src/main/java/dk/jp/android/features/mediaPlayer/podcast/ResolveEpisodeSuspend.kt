package dk.jp.android.features.mediaPlayer.podcast

import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import kotlinx.coroutines.launch
import ll.k0_2
import ll.z0_2

class ResolveEpisodeSuspend(
    val service: PodcastService,
    val episode: PodcastEpisode
) : suspend (k0_2) -> Unit {

    override suspend fun invoke(scope: k0_2) {
        // Any failure while resolving the saved position falls back to starting at zero.
        val startFromPosition = try {
            val resolvedPosition = service.resolvePosition(episode, 0L)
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
        // The save runs in a separate coroutine on the z0_2.c() dispatcher, so invoke does not
        // wait for it.
        scope.launch(z0_2.c()) {
            service.saveEpisode(episode, true, startFromPosition)
        }
    }
}
