/*
 * Sends recorded playback sessions to the analytics endpoint. Each call serialises the whole list
 * into one JSON array, posts it with the encoded hash in a header, and returns the server's
 * response. HeaderInterceptor adds the shared headers to every request, and JsonConfig supplies
 * the JSON settings.
 */
package app.analytics

import app.model.PlaybackSession as PlaybackSessionModel
import app.network.Environment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * The analytics API over OkHttp (what ApiClientFactory builds with Retrofit, which is not in the build): posts the
 * sessions as JSON to the environment's base URL, with the app's headers and the hash header.
 */
class OkHttpSessionApi(private val environment: Environment) : SessionApi {
    /**
     * One client per API instance, so its connection pool is reused across posts.
     */
    private val client = OkHttpClient.Builder().addInterceptor(HeaderInterceptor()).build()
    private val json = Json { JsonConfig.configure(this) }

    /**
     * The blocking execute runs on the IO dispatcher, so callers may suspend from the main thread.
     * A network failure surfaces as an exception from execute.
     */
    override suspend fun postSessions(encodedHashValue: String, sessions: List<PlaybackSessionModel>): Response =
        withContext(Dispatchers.IO) {
            val body = json.encodeToString(ListSerializer(PlaybackSessionModel.serializer()), sessions)
            val request = Request.Builder()
                .url(Environment.baseUrl(environment).trimEnd('/') + SESSION_PATH)
                .header(HEADER_HASH, encodedHashValue)
                .post(body.toRequestBody("application/json".toMediaType()))
                .build()
            // The response is closed before it is returned, so the caller can read its status code
            // and headers but not its body.
            client.newCall(request).execute().also { it.close() }
        }
}
