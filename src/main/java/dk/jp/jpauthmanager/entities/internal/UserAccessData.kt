/*
 * Holds a user's login state, access flags and optional identity details as one immutable,
 * serializable value.
 */
package dk.jp.jpauthmanager.entities.internal

import kotlinx.serialization.Serializable

/**
 * The kotlinx.serialization plugin generates this class's serializer; nameOfUser, emailOfUser and
 * ssoId may be null.
 */
@Serializable
data class UserAccessData(
    val waitingForAccessDataGettingUpdated: Boolean,
    val isLoggedIn: Boolean,
    val grantAccess: Boolean,
    val grantAccessLight: Boolean,
    val nameOfUser: String?,
    val emailOfUser: String?,
    val hasAdFreeAccess: Boolean,
    val hasDeviceLimitBeenReached: Boolean,
    val hasIPAccess: Boolean,
    val hasReadingListAccess: Boolean,
    val hasGiftAccess: Boolean,
    val ssoId: String?,
)
