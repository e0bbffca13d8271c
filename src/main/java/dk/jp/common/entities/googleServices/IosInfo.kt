/*
 * Wraps the bundle_id JSON string and is nested in OtherPlatformOauthClient as iosInfo.
 */
package dk.jp.common.entities.googleServices

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IosInfo(
    @SerialName("bundle_id")
    val bundleId: String
)
