/*
 * Serializable record pairing a device-limit flag with a nullable user session id.
 */
package dk.jp.jpauthmanager.entities.bff.accessManagement

import kotlinx.serialization.Serializable

@Serializable
data class UserSession(
    val hasDeviceLimitBeenReached: Boolean,
    val userSessionId: String?,
)
