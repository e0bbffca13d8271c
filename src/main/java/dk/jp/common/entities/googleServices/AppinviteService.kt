/*
 * Holds the list of other-platform OAuth clients under an app invite service entry.
 */
package dk.jp.common.entities.googleServices

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The list has no default, so decoding needs the key present.
 */
@Serializable
data class AppinviteService(
    @SerialName("other_platform_oauth_client")
    val otherPlatformOauthClient: List<OtherPlatformOauthClient>
)
