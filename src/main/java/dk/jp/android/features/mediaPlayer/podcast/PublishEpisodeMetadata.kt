package dk.jp.android.features.mediaPlayer.podcast

import android.support.v4.media.MediaMetadataCompat
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import ih.g1_2
import kotlinx.coroutines.launch
import ll.k0_2
import ll.z0_2

/**
 * Publishes the given podcast episode as media-session metadata and keeps the service's
 * references to its values up to date.
 */
class PublishEpisodeMetadata(
    val episode: PodcastEpisode,
    val service: PodcastService
) : suspend (k0_2) -> Unit {

    override suspend fun invoke(scope: k0_2) {
        // Each value is also stored in the matching service reference while the builder is filled,
        // so the references match what was published. Title and image URL are written twice, once
        // for the standard key and once for the display key. URIs are stored through g1_2.v, while
        // the metadata keeps the raw strings.
        val meta = MediaMetadataCompat.Builder()
            .putString(
                "android.media.metadata.TITLE",
                episode.title.also { service.titleRef.set(it) }
            )
            .putString(
                "android.media.metadata.DISPLAY_TITLE",
                episode.title
            )
            .putString(
                "android.media.metadata.DISPLAY_DESCRIPTION",
                episode.description.also { service.descriptionRef.set(it) }
            )
            .putString(
                "android.media.metadata.MEDIA_ID",
                episode.episodeId.toString().also { service.mediaIdRef.set(it) }
            )
            .putString(
                "android.media.metadata.MEDIA_URI",
                episode.playbackUrl.also { service.mediaUriRef.set(g1_2.v(it)) }
            )
            .putString(
                "android.media.metadata.ALBUM",
                episode.showId.toString().also { service.albumRef.set(it) }
            )
            .putString(
                "android.media.metadata.ART_URI",
                episode.imageUrl.also { service.artUriRef.set(g1_2.v(it)) }
            )
            .putString(
                "android.media.metadata.DISPLAY_ICON_URI",
                episode.imageUrl
            )
            .putBitmap(
                "android.media.metadata.ART",
                episode.image.also { service.artRef.set(it) }
            )
            .putLong(
                "android.media.metadata.DURATION",
                episode.duration.also { service.durationRef.set(it) }
            )
            .build()
        // Publishing is launched on the z0_2.a() dispatcher; the references are already set before
        // it runs, even if the launch is delayed.
        scope.launch(z0_2.a()) {
            service.metadataPublisher.a(meta)
        }
    }
}
