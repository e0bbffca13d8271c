package dk.jp.android.features.mediaPlayer.podcast

import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import ll.k0_2

class PlayPreparedEpisodeSuspend(
    val service: PodcastService,
    val episode: PodcastEpisode
) : suspend (k0_2) -> Unit {

    override suspend fun invoke(scope: k0_2) {
        // Replaces the service's current media source with one built for this episode.
        service.setMediaSource(
            PodcastService.createMediaSource(service, episode)
        )
    }
}
