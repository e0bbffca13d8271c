package app.analytics

import app.model.PlaybackSessionModel
import cu.e0_2
import du.a_2
import du.i_2
import du.o_2
import okhttp3.ResponseBody

/**
 * The hash header signs the exact session list sent in the body.
 */
interface SessionApi {
    @o_2("/v1/analytics/session")
    suspend fun postSessions(
        @i_2(HEADER_HASH) encodedHashValue: String,
        @a_2 sessions: List<PlaybackSessionModel>,
    ): e0_2<ResponseBody>
}

const val HEADER_HASH = "X-Hash"
