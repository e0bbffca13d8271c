package entities

import audio.JpPolAudioId
import dk.jp.common.entities.podcast.AbstractPodcastEpisode
import playback.PlaybackTime

/**
 * Position and duration default to null until known; isPlaying defaults to false.
 */
data class PodcastClipData(
    override val jpPolAudioId: JpPolAudioId,
    val podcastEpisode: AbstractPodcastEpisode,
    val position: PlaybackTime? = null,
    val duration: PlaybackTime? = null,
    val isPlaying: Boolean = false,
) : PodcastAudioHolder {
    /**
     * Alias that returns podcastEpisode unchanged.
     */
    val episode get() = podcastEpisode
}
