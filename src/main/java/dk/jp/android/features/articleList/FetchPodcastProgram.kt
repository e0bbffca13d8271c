/*
 * Used as a suspending function value. invoke moves to Dispatchers.IO, picks a JSON decoder, runs
 * a blocking GET through HttpClientProvider's client and decodes the body. Any exception, whether
 * from a missing decoder, the network or decoding, ends in the catch, which logs it with the URL
 * and returns null.
 */
package dk.jp.android.features.articleList

import android.content.Context
import app.cache.CacheHolder
import app.cache.CacheStateReady
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import dk.jp.common.entities.jppolAudio.program.JPPolAudioProgram
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.HttpClientProvider
import okhttp3.HttpUrl
import okhttp3.Request

/**
 * Downloads a JP/Pol Audio program with its clips: GET [url] on the audio host, the body decoded
 * as a JPPolAudioProgram. Decoded with [serializer], or when that is null with the serializer of
 * the ArticleListActivity given as [context], else the app's JSON settings. Null when the request
 * fails, answers with an error or a blank body, or the body is no program; failures are logged.
 */
class FetchPodcastProgram(
    private val context: Context,
    private val serializer: CacheHolder?,
    private val url: HttpUrl,
) : suspend (CoroutineScope) -> JPPolAudioProgram? {

    override suspend fun invoke(scope: CoroutineScope): JPPolAudioProgram? = withContext(Dispatchers.IO) {
        try {
            // When neither serializer nor the activity's is available, a new CacheStateReady is
            // the fallback, and the next line takes its json.
            val holder = serializer ?: (context as? ArticleListActivity)?.serializer ?: CacheStateReady()
            // A holder that is not a CacheStateReady gives no decoder, so this throws and the
            // catch returns null.
            val json = (holder as? CacheStateReady)?.json ?: throw IllegalArgumentException("No JSON serializer")
            val request = Request.Builder().url(url).get().build()
            // use closes the response on every path, including when decoding throws.
            HttpClientProvider.client.newCall(request).execute().use { response ->
                val body = response.body?.string()
                // For example, a 404, or a 200 whose body is only whitespace, gives null without
                // any decode attempt.
                if (!response.isSuccessful || body.isNullOrBlank()) {
                    null
                } else {
                    json.decodeFromString(JPPolAudioProgram.serializer(), body)
                }
            }
        } catch (e: Exception) {
            JPLog.logException(Firebase.crashlytics, "FetchPodcastProgram", e, "Program download failed for url: $url")
            null
        }
    }
}
