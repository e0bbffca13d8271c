/*
 * Maps a client's Android info and its mobilesdk_app_id JSON key through kotlinx.serialization;
 * both fields are required.
 */
package dk.jp.common.entities.googleServices

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClientInfo(
    @SerialName("android_client_info")
    val androidClientInfo: AndroidClientInfo,
    @SerialName("mobilesdk_app_id")
    val mobilesdkAppId: String
)
