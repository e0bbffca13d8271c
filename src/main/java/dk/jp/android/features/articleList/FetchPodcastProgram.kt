package dk.jp.android.features.articleList

import app.actions.logTag
import app.cache.CacheStateReady
import dk.jp.common.JPLog
import dk.jp.common.entities.jppolAudio.program.JPPolAudioProgram
import kotlinx.coroutines.CoroutineScope
import network.HttpClientProvider
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads the podcast program at [programUrl] and decodes it with the activity's serializer.
 * A null [client] uses the app's shared one. Gives null when the download or decoding fails.
 */
class FetchPodcastProgram(
    private val activity: ArticleListActivity,
    private val client: OkHttpClient?,
    private val programUrl: HttpUrl,
) : suspend (CoroutineScope) -> JPPolAudioProgram? {
    override suspend fun invoke(scope: CoroutineScope): JPPolAudioProgram? = try {
        val json = (activity.serializer as? CacheStateReady)?.json ?: throw IllegalStateException("serializer not ready")
        (client ?: HttpClientProvider.client).newCall(Request.Builder().url(programUrl).build()).execute().use { response ->
            val body = response.body?.string()
            if (response.isSuccessful && body != null) json.decodeFromString(JPPolAudioProgram.serializer(), body) else null
        }
    } catch (e: Exception) {
        JPLog.logException(null, activity.logTag(), e, "program $programUrl")
        null
    }
}
