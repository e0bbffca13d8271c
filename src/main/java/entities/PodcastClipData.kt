/*
 * Pairs an audio request with a podcast episode and optional playback state, implementing
 * PodcastAudioHolder through audioId.
 */
package entities

import requests.AudioRequestBase
import dk.jp.common.entities.podcast.AbstractPodcastEpisode
import kotlin.time.Duration as PlaybackTime

data class PodcastClipData(
    override val audioId: AudioRequestBase,
    val podcastEpisode: AbstractPodcastEpisode,
    val position: PlaybackTime? = null,
    val duration: PlaybackTime? = null,
    val isPlaying: Boolean = false,
) : PodcastAudioHolder {
    /**
     * Returns podcastEpisode itself.
     */
    val episode get() = podcastEpisode
}
