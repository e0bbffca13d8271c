/*
 * Holds one playback session's clip, segment, referrer, client, device and auth fields in a
 * serializable form, with a mutable ended flag kept apart from the data fields.
 * toPlaybackSessionModel copies all nineteen constructor fields into the app.model PlaybackSession
 * and converts each segment along the way.
 */
package app.playback

import app.model.PlaybackSession as PlaybackSessionModel
import kotlinx.serialization.Serializable

/**
 * The generated serializer needs Segment and AuthReason to be serializable too.
 */
@Serializable
data class PlaybackSession(
    val sessionId: String,
    val programId: String,
    val clipId: String,
    val clipName: String,
    val wasRestricted: Boolean,
    val segments: List<Segment>,
    val articleId: String?,
    val referrer: String?,
    val referrerId: String?,
    val org: String,
    val brand: String,
    val client: String,
    val clientVersion: String,
    val os: String,
    val osVersion: String,
    val deviceModel: String,
    val ssoId: String?,
    val anonId: String?,
    val authReason: AuthReason?,
) {
    // Declared in the body so it stays out of equals, hashCode, toString and copy.
    var ended: Boolean = false

    /**
     * The model is imported under an alias because it shares this class's simple name. The ended
     * flag is not passed to it.
     */
    fun toPlaybackSessionModel(): PlaybackSessionModel {
        // segments.map builds a new list, converting each Segment in order through toSegmentModel.
        return PlaybackSessionModel(
            sessionId = sessionId,
            programId = programId,
            clipId = clipId,
            clipName = clipName,
            wasRestricted = wasRestricted,
            segments = segments.map { it.toSegmentModel() },
            articleId = articleId,
            referrer = referrer,
            referrerId = referrerId,
            org = org,
            brand = brand,
            client = client,
            clientVersion = clientVersion,
            os = os,
            osVersion = osVersion,
            deviceModel = deviceModel,
            ssoId = ssoId,
            anonId = anonId,
            authReason = authReason
        )
    }
}
