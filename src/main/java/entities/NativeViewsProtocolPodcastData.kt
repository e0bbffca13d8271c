/*
 * Serializable holder of program and clip slugs, converted on demand into request objects for a
 * clip or a program.
 */
package entities

import requests.AudioRequest
import requests.ProgramRequest
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("dk.jp.compose.common.entities.NativeViewsProtocolPodcastData")
data class NativeViewsProtocolPodcastData(
    @SerialName("program-slug")
    val programSlug: String?,
    @SerialName("clip-slug")
    val clipSlug: String?,
) {
    /**
     * Null when clipSlug is null; programSlug is passed on even if it is null.
     */
    fun toClipIdentifier() = clipSlug?.let { AudioRequest(programSlug, it) }

    fun toProgramIdentifier() = programSlug?.let { ProgramRequest(it) }
}
