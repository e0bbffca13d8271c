/*
 * Holds the serializable fields returned when access to an audio clip is requested; every field is
 * nullable.
 */
package dk.jp.common.entities.jppolAudio.clipAccess

import kotlinx.serialization.Serializable

@Serializable
data class JPPolAudioAccessClip(
    val accessToken: String?,
    val audioUrl: String?,
    val authReason: String?,
    val partnerToken: String?
){
    companion object
}
