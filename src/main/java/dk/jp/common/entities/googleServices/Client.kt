/*
 * Groups a client's API keys, client info and OAuth clients, read from snake_case JSON keys.
 */
package dk.jp.common.entities.googleServices

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so all three keys must appear.
 */
@Serializable
data class Client(
    @SerialName("api_key")
    val apiKey: List<ApiKey>,
    @SerialName("client_info")
    val clientInfo: ClientInfo,
    @SerialName("oauth_client")
    val oauthClient: List<OauthClient>
)
