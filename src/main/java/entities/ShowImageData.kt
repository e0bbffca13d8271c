/*
 * Serializable image reference: a required URL and an optional caption.
 */
package entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("dk.jp.compose.common.entities.ShowImageData")
data class ShowImageData(
    val url: String,
    val caption: String?
)
