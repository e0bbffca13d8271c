package dk.jp.android.features.mediaPlayer.podcast

import core.PlaybackHistory
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode

/**
 * Records the episode as stopped at the player's current position.
 */
suspend fun playbackStoppedCoroutine(service: PodcastService, podcastEpisode: PodcastEpisode) {
    service.history().record(podcastEpisode, PlaybackHistory.Status.StoppedDone, service.playbackPosition())
}
