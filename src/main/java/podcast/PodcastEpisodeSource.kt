/*
 * Turns a podcast source into a playable episode and offers a shared helper that loads cover
 * bitmaps.
 */
package podcast

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import dk.jp.common.entities.podcast.AbstractPodcastEpisode
import java.util.Date

/** Something a playable podcast episode is built from, such as a clip of a program. */
interface PodcastEpisodeSource {
    fun getPublishedDate(): Date?

    /** The episode, with its image [size] pixels square; null when the source cannot be played. */
    suspend fun toPodcastEpisode(context: Context, size: Int): AbstractPodcastEpisode?

    /** The image at [url] as a bitmap [size] pixels square, null when it cannot be loaded. */
    fun loadBitmap(context: Context, url: String, size: Int): Bitmap? =
        try {
            // Blocks until Glide delivers the bitmap, so call it off the main thread.
            Glide.with(context).asBitmap().load(url).submit(size, size).get()
        } catch (e: Exception) {
            // Any failure, including a bad URL or a network error, gives null.
            null
        }
}
