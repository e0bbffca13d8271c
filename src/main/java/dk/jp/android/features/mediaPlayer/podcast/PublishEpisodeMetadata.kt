package dk.jp.android.features.mediaPlayer.podcast

import android.support.v4.media.MediaMetadataCompat
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import android.net.Uri
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Publishes the given podcast episode as media-session metadata and keeps the service's
 * references to its values up to date.
 */
class PublishEpisodeMetadata(
    val episode: PodcastEpisode,
    val service: PodcastService
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Each value is also stored in the matching service reference while the builder is filled,
        // so the references match what was published. Title and image URL are written twice, once
        // for the standard key and once for the display key. URIs are stored through Uri.parse, while
        // the metadata keeps the raw strings.
        val meta = MediaMetadataCompat.Builder()
            .putString(
                "android.media.metadata.TITLE",
                episode.title.also { service.titleReference.set(it) }
            )
            .putString(
                "android.media.metadata.DISPLAY_TITLE",
                episode.title
            )
            .putString(
                "android.media.metadata.DISPLAY_DESCRIPTION",
                episode.description.also { service.descriptionReference.set(it) }
            )
            .putString(
                "android.media.metadata.MEDIA_ID",
                episode.episodeId.toString().also { service.mediaIdReference.set(it) }
            )
            .putString(
                "android.media.metadata.MEDIA_URI",
                episode.playbackUrl.also { service.mediaUriReference.set(Uri.parse(it)) }
            )
            .putString(
                "android.media.metadata.ALBUM",
                episode.showId.toString().also { service.albumReference.set(it) }
            )
            .putString(
                "android.media.metadata.ART_URI",
                episode.imageUrl.also { service.imageUriReference.set(Uri.parse(it)) }
            )
            .putString(
                "android.media.metadata.DISPLAY_ICON_URI",
                episode.imageUrl
            )
            .putBitmap(
                "android.media.metadata.ART",
                episode.image.also { service.imageReference.set(it) }
            )
            .putLong(
                "android.media.metadata.DURATION",
                episode.duration.also { service.durationReference.set(it) }
            )
            .build()
        // Publishing is launched on the Default dispatcher; the references are already set before
        // it runs, even if the launch is delayed.
        scope.launch(Dispatchers.Default) {
            service._podcastMediaMetaData.emit(meta)
        }
    }
}
