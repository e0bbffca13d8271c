/*
 * Pairs client data with an HTML title for serialization; either may be null.
 */
package entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("dk.jp.compose.common.entities.ClientDataWithTitle")
data class ClientDataWithTitle(
    val clientData: ClientData?,
    val htmlTitle: String?
)
