/*
 * Serializable article and section details for the client; every field is nullable, so any may be
 * absent.
 */
package entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("dk.jp.compose.common.entities.ClientData")
data class ClientData(
    val sectionTitle: String?,
    val articleTopImage: String?,
    val isArticleLocked: Boolean?,
    val articleUrl: String?,
)
