/*
 * Serializable payload combining the tokens and device information into one object.
 */
package dk.jp.jpauthmanager.entities.bff.accessManagement

import kotlinx.serialization.Serializable

@Serializable
data class AccessManagementBody(
    val tokens: Tokens,
    val deviceInformation: DeviceInformation
)
