/*
 * Serializable result with a required logout flag; user access and user info may each be null.
 */
package dk.jp.jpauthmanager.entities.bff.accessManagement

import kotlinx.serialization.Serializable

@Serializable
data class AccessManagementResponse(
    val logOutTheUser: Boolean,
    val userAccess: UserAccess?,
    val userInfo: UserInfo?,
)
