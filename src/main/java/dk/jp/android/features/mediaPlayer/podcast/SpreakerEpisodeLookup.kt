package dk.jp.android.features.mediaPlayer.podcast

import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dk.jp.android.app.JpApplication
import dk.jp.android.entities.spreaker.episode.SpreakerEpisode
import dk.jp.common.JPLog
import hm.a0_2
import hm.c0_2
import hm.d0_2
import hm.v_2
import jm.d_2
import network.HttpClientProvider
import pi.j0_2
import serialization.JsonSerializer
import serialization.WrappedSerializer
import vl.i_2

/**
 * Returns null when the body is blank, the request fails or decoding fails; failures are logged
 * with the url as a custom key rather than thrown.
 */
suspend fun spreakerEpisodeLookup(url: v_2): SpreakerEpisode? {
    val serializer = JpApplication.instance.serializer
    val crashlytics = Firebase.crashlytics
    var episode: SpreakerEpisode? = null
    var response: c0_2? = null
    var body: d0_2? = null

    try {
        val params = a0_2.a_2().r(url).b()
        response = HttpClientProvider.client.a(params).k()
        body = response.a()

        val bodyString = body?.n()
        // Only a JSON serializer, directly or wrapped once, can decode the response
        val json = when (serializer) {
            is JsonSerializer -> serializer.json
            is WrappedSerializer -> {
                val wrapped = serializer.wrapped
                if (wrapped !is JsonSerializer) {
                    throw IllegalArgumentException()
                }
                wrapped.json
            }
            else -> throw IllegalArgumentException()
        }
        // The serializer check above runs first, so an unsupported serializer is logged even when
        // the body is empty.
        if (bodyString.isNullOrBlank()) {
            return null
        }

        try {
            val decoded = json.b(
                i_2.b(json.a(), j0_2.m(SpreakerEpisode::class.java)),
                bodyString
            ) as SpreakerEpisode?
            episode = decoded
        } catch (e: Exception) {
            crashlytics.setCustomKey("url", url.toString())
            JPLog.d(crashlytics, "downloadClassAsync()", e, "")
        }
    } catch (e: Exception) {
        crashlytics.setCustomKey("url", url.toString())
        JPLog.d(crashlytics, "downloadClassAsync", e, "")
    } finally {
        // Runs on every exit, including the early null return, so body and response are both
        // released.
        body?.let { d_2.m(it) }
        response?.let { d_2.m(it) }
    }
    return episode
}
