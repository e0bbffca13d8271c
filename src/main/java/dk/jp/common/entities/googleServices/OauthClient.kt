/*
 * Pairs a client_id string with an integer client_type, and both are required when decoding JSON.
 */
package dk.jp.common.entities.googleServices

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OauthClient(
    @SerialName("client_id")
    val clientId: String,
    @SerialName("client_type")
    val clientType: Int
)
