/*
 * Loads an article's audio clip or playlist on the IO dispatcher, because the underlying fetch
 * blocks.
 */
package omny

import android.content.Context
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.android.features.articleWebView.loadClip
import dk.jp.android.features.articleWebView.loadProgram
import dk.jp.common.JPLog
import dk.jp.common.entities.jppolAudio.program.JPPolAudioProgram
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import podcast.PodcastEpisodeSource

/** The clip an article's audio embed names, read from the audio host; null when it can't be had (logged). */
suspend fun loadOmnyClip(context: Context, url: HttpUrl): PodcastEpisodeSource? = withContext(Dispatchers.IO) {
    // Any exception, from the network or from decoding, is logged with the URL and turned into
    // null. An error status gives null with no log.
    try {
        // The clip type that loadClip returns must implement PodcastEpisodeSource for this to
        // compile.
        context.loadClip(url)
    } catch (e: Exception) {
        JPLog.logException(Firebase.crashlytics, "OmnyLoader", e, "Clip download failed for url: $url")
        null
    }
}

/** The program an article's playlist embed names, with its clips; null when it can't be had (logged). */
suspend fun loadOmnyPlaylist(context: Context, url: HttpUrl): JPPolAudioProgram? = withContext(Dispatchers.IO) {
    try {
        context.loadProgram(url)
    } catch (e: Exception) {
        JPLog.logException(Firebase.crashlytics, "OmnyLoader", e, "Program download failed for url: $url")
        null
    }
}
