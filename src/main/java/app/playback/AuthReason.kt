package app.playback

import kotlinx.serialization.Serializable

/** Why a restricted clip could be played; no caller names a reason, so sessions carry none (null). */
@Serializable
enum class AuthReason
