/*
 * Serializable record of a user's access flags with an optional session.
 */
package dk.jp.jpauthmanager.entities.bff.accessManagement

import kotlinx.serialization.Serializable

/**
 * Every flag is a required non-null Boolean; only userSession may be null.
 */
@Serializable
data class UserAccess(
    val hasAccess: Boolean,
    val hasAdFreeAccess: Boolean,
    val hasIPAccess: Boolean,
    val hasGiftAccess: Boolean,
    val hasJPLokalAccess: Boolean,
    val hasReadingListAccess: Boolean,
    val userSession: UserSession?
)
