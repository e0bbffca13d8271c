/*
 * Like OauthClient, but it also requires a nested ios_info object, so decoding fails when that key
 * is absent.
 */
package dk.jp.common.entities.googleServices

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OtherPlatformOauthClient(
    @SerialName("client_id")
    val clientId: String,
    @SerialName("client_type")
    val clientType: Int,
    @SerialName("ios_info")
    val iosInfo: IosInfo
)
