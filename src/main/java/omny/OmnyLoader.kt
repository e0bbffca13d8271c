package omny

import android.content.Context
import app.cache.CacheStateReady
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.android.features.articleList.FetchPodcastProgram
import dk.jp.common.JPLog
import dk.jp.common.entities.jppolAudio.clip.JPPolAudioClip
import dk.jp.common.entities.jppolAudio.program.JPPolAudioProgram
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import network.HttpClientProvider
import okhttp3.HttpUrl
import okhttp3.Request
import podcast.PodcastEpisodeSource

/**
 * Downloads the clip an article's audio embed names (GET [url] on the audio host, the body a
 * JPPolAudioClip). Null when the request fails, answers with an error or a blank body, or the body
 * is no clip; failures are logged.
 */
suspend fun loadOmnyClip(context: Context, url: HttpUrl): PodcastEpisodeSource? = withContext(Dispatchers.IO) {
    try {
        val request = Request.Builder().url(url).get().build()
        HttpClientProvider.client.newCall(request).execute().use { response ->
            val body = response.body?.string()
            if (!response.isSuccessful || body.isNullOrBlank()) {
                null
            } else {
                CacheStateReady().json.decodeFromString(JPPolAudioClip.serializer(), body)
            }
        }
    } catch (e: Exception) {
        JPLog.logException(Firebase.crashlytics, "OmnyLoader", e, "Clip download failed for url: $url")
        null
    }
}

/** Downloads the program an article's playlist embed names, with its clips; null when it can't be had. */
suspend fun loadOmnyPlaylist(context: Context, url: HttpUrl): JPPolAudioProgram? = coroutineScope {
    FetchPodcastProgram(context, null, url).invoke(this)
}
