package app.analytics

import app.model.PlaybackSession as PlaybackSessionModel
import okhttp3.Response

/**
 * The hash header signs the exact session list sent in the body.
 */
interface SessionApi {
    // POST SESSION_PATH: the hash as header HEADER_HASH, the sessions as the JSON body (OkHttpSessionApi)
    suspend fun postSessions(
        encodedHashValue: String,
        sessions: List<PlaybackSessionModel>,
    ): Response
}

const val HEADER_HASH = "X-Hash"
const val SESSION_PATH = "/v1/analytics/session"
