/*
 * Downloads a URL synchronously and decodes the body as a Spreaker episode with the application's
 * JSON serializer. Every failure, from network to decoding, is logged to Crashlytics with the URL
 * as a custom key and yields null, and the finally block closes whatever response and body were
 * obtained.
 */
package dk.jp.android.features.mediaPlayer.podcast

import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dk.jp.android.app.JpApplication
import dk.jp.android.entities.spreaker.episode.SpreakerEpisode
import dk.jp.common.JPLog
import kotlinx.serialization.decodeFromString
import network.HttpClientProvider
import serialization.JsonSerializer
import serialization.WrappedSerializer
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.closeQuietly

suspend fun spreakerEpisodeLookup(url: HttpUrl): SpreakerEpisode? {
    val serializer = JpApplication.instance.serializer
    val crashlytics = Firebase.crashlytics
    var episode: SpreakerEpisode? = null
    var response: Response? = null
    var body: ResponseBody? = null

    try {
        val params = Request.Builder().url(url).build()
        // execute() blocks, so callers run this on an IO dispatcher.
        response = HttpClientProvider.client.newCall(params).execute()
        body = response.body

        val bodyString = body?.string()
        // Only a JSON serializer, directly or wrapped once, can decode the response
        val json = when (serializer) {
            is JsonSerializer -> serializer.json
            is WrappedSerializer -> {
                // Only one level of wrapping is unwrapped; a non-JSON serializer throws and is
                // caught by the outer handler.
                val wrapped = serializer.wrapped
                if (wrapped !is JsonSerializer) {
                    throw IllegalArgumentException()
                }
                wrapped.json
            }
            else -> throw IllegalArgumentException()
        }
        // A missing or blank body returns null before decoding; the finally block still closes the
        // response.
        if (bodyString.isNullOrBlank()) {
            return null
        }

        try {
            // A decode failure is logged here and leaves episode null, so the function still
            // returns normally.
            val decoded = json.decodeFromString<SpreakerEpisode?>(bodyString)
            episode = decoded
        } catch (e: Exception) {
            crashlytics.setCustomKey("url", url.toString())
            JPLog.d(crashlytics, "downloadClassAsync()", e, "")
        }
    } catch (e: Exception) {
        crashlytics.setCustomKey("url", url.toString())
        JPLog.d(crashlytics, "downloadClassAsync", e, "")
    } finally {
        body?.closeQuietly()
        response?.closeQuietly()
    }
    return episode
}
