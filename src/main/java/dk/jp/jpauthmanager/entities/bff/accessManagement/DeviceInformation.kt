/*
 * Serializable pair of non-null device id and device name strings.
 */
package dk.jp.jpauthmanager.entities.bff.accessManagement

import kotlinx.serialization.Serializable

@Serializable
data class DeviceInformation(
    val deviceId: String,
    val deviceName: String
)
