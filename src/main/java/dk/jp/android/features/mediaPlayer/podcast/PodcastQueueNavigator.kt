package dk.jp.android.features.mediaPlayer.podcast

import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import com.google.android.exoplayer2.w_2
import f5.c_2
import utils.StringUtils

public class PodcastQueueNavigator constructor(private val service: PodcastService, session: MediaSessionCompat) : c_2(session) {
    /**
     * Builds the queue entry shown for the current item, whatever windowIndex is passed;
     * windowIndex is not read.
     */
    override fun u(player: w_2, windowIndex: Int): MediaDescriptionCompat {
        val data = service.metadataOf(service.currentItem(player))

        // Metadata wins when present; otherwise the service's single-value references fill the
        // description.
        if (data != null) {
            return MediaDescriptionCompat.Builder()
                .setIconBitmap(data.getBitmap(MediaMetadataCompat.METADATA_KEY_ART))
                .applyIconUri(data.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)?.let { StringUtils.validOrNull(it) }
                    ?: data.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI)?.let { StringUtils.validOrNull(it) })
                .setTitle(data.getString(MediaMetadataCompat.METADATA_KEY_TITLE)?.let { StringUtils.validOrNull(it) }
                    ?: data.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE))
                .setDescription(data.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION))
                .setMediaId(data.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                .setMediaUri(data.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)?.let { StringUtils.toUriOrNull(it) })
                .setExtras(null)
                .build()
        } else {
            // Title and media id fall back to "" rather than null when the references are empty.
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
         * Leaves the builder unchanged when the string is null or does not parse as a URI, so a
         * bad value never clears or sets the icon.
         */
        @JvmStatic
        fun MediaDescriptionCompat.Builder.applyIconUri(iconUri: String?) = iconUri?.let { StringUtils.toUriOrNull(it) }?.let { setIconUri(it) } ?: this
    }
}
