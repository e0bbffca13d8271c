/*
 * Builds the media session's queue item description for the podcast player. getMediaDescription
 * prefers the metadata the service extracts for the player, and falls back to values held in the
 * service's own reference fields when there is none. The companion's applyIconUri extension lets
 * an optional icon URI be chained into the builder without breaking the chain.
 */
package dk.jp.android.features.mediaPlayer.podcast

import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator
import util.sanitizedOrNull
import util.toUriOrNull

public class PodcastQueueNavigator constructor(private val service: PodcastService, session: MediaSessionCompat) : TimelineQueueNavigator(session) {
    /**
     * windowIndex is not used, so every window gets the description of whatever metadata the
     * service reports for the player.
     */
    override fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat {
        val data = service.extractRelevantMediaMetaData(service.getMetadata(player))

        // Icon URI and title each fall back to their DISPLAY_ variants when the first key is
        // missing or sanitizedOrNull yields null.
        if (data != null) {
            return MediaDescriptionCompat.Builder()
                .setIconBitmap(data.getBitmap(MediaMetadataCompat.METADATA_KEY_ART))
                .applyIconUri(data.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)?.sanitizedOrNull()
                    ?: data.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI)?.sanitizedOrNull())
                .setTitle(data.getString(MediaMetadataCompat.METADATA_KEY_TITLE)?.sanitizedOrNull()
                    ?: data.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE))
                .setDescription(data.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION))
                .setMediaId(data.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                .setMediaUri(data.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)?.toUriOrNull())
                .setExtras(null)
                .build()
        } else {
            // Title and media id default to "" when their references are empty, while the other
            // fields may stay null.
            return MediaDescriptionCompat.Builder()
                .setIconBitmap(service.imageReference.get())
                .applyIconUri(service.imageUriReference.get()?.toString())
                .setTitle(service.titleReference.get() ?: "")
                .setDescription(service.descriptionReference.get())
                .setMediaId(service.mediaIdReference.get() ?: "")
                .setMediaUri(service.mediaUriReference.get())
                .setExtras(null)
                .build()
        }
    }

    companion object {
        /**
         * Returns the builder unchanged when iconUri is null or toUriOrNull gives null, so an
         * absent icon never clears or breaks the chain.
         */
        @JvmStatic
        fun MediaDescriptionCompat.Builder.applyIconUri(iconUri: String?) = iconUri?.toUriOrNull()?.let { setIconUri(it) } ?: this
    }
}
