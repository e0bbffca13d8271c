package dk.jp.android.features.mediaPlayer.podcast

import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import kotlinx.coroutines.CoroutineScope

class PlayPreparedEpisodeSuspend(
    val service: PodcastService,
    val episode: PodcastEpisode
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Replaces the service's current media item with this episode and plays it from the start.
        service.selectPodcastEpisodeSync(episode, true, 0L)
    }
}
