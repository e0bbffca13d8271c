/*
 * Builds a storage entity from an episode's fields and the player's current position, used as
 * saved playback state.
 */
package dk.jp.android.features.mediaPlayer.podcast

import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import app.storage.model.PodcastEntity

fun episodeStateBuilder(episode: PodcastEpisode, service: PodcastService): PodcastEntity {
    // A position at or past the duration is stored as 0, so a finished episode restarts.
    val currentPosition = if (episode.duration.toLong() <= service.player.currentPosition) {
        0L
    } else {
        service.player.currentPosition
    }

    return PodcastEntity(episode.episodeId.toString(), episode.title, episode.description, episode.showId.toString(), episode.playbackUrl, episode.imageUrl, episode.duration, currentPosition)
}
