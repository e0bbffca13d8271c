/*
 * Holds one user's identity and access grants; callers must supply ssoId and grantAccess, while
 * other grants default to false.
 */
package dk.jp.jpauthmanager.entities.internal

import kotlinx.serialization.Serializable

/**
 * Under kotlinx.serialization, properties still at their defaults are left out of encoded output
 * unless encodeDefaults is enabled.
 */
@Serializable
data class UserInfo(
    var ssoId: String?,
    var grantAccess: Boolean,
    var grantAccessLight: Boolean = false,
    var nameOfUser: String? = null,
    var emailAddress: String? = null,
    var hasAdFreeAccess: Boolean = false,
    var hasReadingListGrant: Boolean = false,
    var hasGiftGrant: Boolean = false,
)
