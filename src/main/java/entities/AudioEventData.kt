/*
 * Serializable audio event that converts to an audio request.
 */
package entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import requests.AudioRequest

@Serializable
@SerialName("dk.jp.compose.common.entities.AudioEventData")
data class AudioEventData(
    val clipId: String,
    val preferFullScreen: Boolean?,
    val articleUrl: String?
) {
    /**
     * Only clipId is passed on; preferFullScreen and articleUrl are dropped.
     */
    fun toAudioRequest(): AudioRequest {
        return AudioRequest(clipId = clipId)
    }
}
