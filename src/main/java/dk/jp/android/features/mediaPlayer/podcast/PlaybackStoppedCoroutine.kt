package dk.jp.android.features.mediaPlayer.podcast

import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode

/**
 * Records the episode as stopped at the player's current position; the saved state restarts a
 * finished episode from the beginning.
 */
suspend fun playbackStoppedCoroutine(service: PodcastService, podcastEpisode: PodcastEpisode) {
    service.savePlaybackState(podcastEpisode)
}
