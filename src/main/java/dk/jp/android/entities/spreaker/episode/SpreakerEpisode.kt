/*
 * Adapts a serialized Spreaker episode response to the app's episode model. getDate parses the
 * publish timestamp, createPodcastEpisode copies the response fields and downloaded artwork into a
 * PodcastEpisode, and the companion builds the episode endpoint URL from an id.
 */
package dk.jp.android.entities.spreaker.episode

import android.content.Context
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import episodes.EpisodeSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@Serializable
data class SpreakerEpisode(var response: Response) : EpisodeSource() {

    override fun getDate(): Date? {
        try {
            // The pattern expects a date and 24-hour time to the second; any parse failure,
            // including malformed or missing text, yields null through the catch.
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // The looked-up zone is not applied; parsing uses the formatter's default zone.
            TimeZone.getTimeZone("GMT+1")
            return formatter.parse(response.episode.publishedAt)
        } catch (e: Exception) {
            return null
        }
    }


    /**
     * The episode is built in a child coroutine on the main dispatcher, so the artwork download is
     * called there; the caller suspends until that child resumes the continuation.
     */
    override suspend fun createPodcastEpisode(context: Context): PodcastEpisode = coroutineScope {
        suspendCoroutine { continuation ->
            launch(Dispatchers.Main) {
                continuation.resume(
                    PodcastEpisode(
                        id = response.episode.episodeId,
                        title = response.episode.title,
                        description = response.episode.description,
                        pubDate = getDate(),
                        feedId = response.episode.showId,
                        episodeUrl = response.episode.playbackUrl,
                        artworkUrl = response.episode.imageUrl,
                        artworkBitmap = downloadNotificationImage(
                            context,
                            artworkURL = response.episode.imageUrl
                        ),
                        duration = response.episode.duration,
                    )
                )
            }
        }
    }


    companion object Utils {
        fun getHttpUrlFromId(id: String): HttpUrl {
            val urlstring = "https://api.spreaker.com/v2/episodes/$id"
            // toHttpUrl throws IllegalArgumentException if the assembled string cannot be parsed
            // as a URL.
            return urlstring.toHttpUrl()
        }
    }
}
