package app.model

import app.playback.AuthReason
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A playback session with its segments.
 */
@Serializable
@SerialName("io.shortcut.audioanalytics.model.dto.PlaybackSessionDTO")
data class PlaybackSession(
    @SerialName("session_id") val sessionId: String,
    @SerialName("program_id") val programId: String,
    @SerialName("clip_id") val clipId: String,
    @SerialName("clip_name") val clipName: String,
    @SerialName("was_restricted") val wasRestricted: Boolean,
    @SerialName("segments") val segments: List<PlaybackSegment>,
    @SerialName("article_id") val articleId: String?,
    @SerialName("referrer") val referrer: String?,
    @SerialName("referrer_id") val referrerId: String?,
    @SerialName("org") val org: String,
    @SerialName("brand") val brand: String,
    @SerialName("client") val client: String,
    @SerialName("client_version") val clientVersion: String,
    @SerialName("os") val os: String,
    @SerialName("os_version") val osVersion: String,
    @SerialName("device_model") val deviceModel: String,
    @SerialName("sso_id") val ssoId: String?,
    @SerialName("anon_id") val anonId: String?,
    @SerialName("auth_reason") val authReason: AuthReason?,
)
