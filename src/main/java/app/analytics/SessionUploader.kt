/*
 * Uploads playback sessions by converting them to models and signing their joined session ids with
 * HMAC-SHA256 under the caller's secret. It then posts the hex signature and the models through
 * OkHttpSessionApi, and maps the HTTP outcome or any thrown exception to a SendResult.
 */
package app.analytics

import app.model.PlaybackSession as PlaybackSessionModel
import app.network.Environment
import app.network.SendResult
import app.network.toSendResult
import app.playback.PlaybackSession
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class SessionUploader(environment: Environment) {
    val sessionApi = OkHttpSessionApi(environment)

    suspend fun uploadSessions(
        sessions: List<PlaybackSession>,
        secret: String,
    ): SendResult {
        // Any exception from mapping, signing or posting becomes a SendResult instead of
        // propagating.
        return try {
            val playbackSessionModels = sessions.map { session ->
                session.toPlaybackSessionModel()
            }
            val encodedHashValue = encodeHash(playbackSessionModels, secret)
            val response = sessionApi.postSessions(encodedHashValue, playbackSessionModels)

            try {
                if (response.isSuccessful) {
                    return SendResult.Success
                }
                // Only 400 and 500 get their own results; other failing codes, such as 404 or 503,
                // are UnexpectedResponse.
                return when (response.code) {
                    400 -> SendResult.BadRequest
                    500 -> SendResult.ServerError
                    else -> SendResult.UnexpectedResponse
                }
            } catch (t: Exception) {
                toSendResult(t)
            }
        } catch (t: Exception) {
            return toSendResult(t)
        }
    }

    fun encodeHash(
        sessions: List<PlaybackSessionModel>,
        secret: String,
    ): String {
        // Ids are joined in list order with no separator, so ids a1 and b2 sign "a1b2".
        val stringToSign = sessions.joinToString(separator = "") { it.sessionId }
        val hmacSHA256 = HMAC_SHA_256

        val signingKey = SecretKeySpec(secret.encodeToByteArray(), hmacSHA256)
        val hmac = Mac.getInstance(hmacSHA256).apply {
            init(signingKey)
        }

        // The 32-byte HMAC output becomes a 64-character hex string.
        val encodedBytes = hmac.doFinal(stringToSign.encodeToByteArray())
        return toHex(encodedBytes)
    }
}

private const val HMAC_SHA_256 = "HmacSHA256"
