/*
 * Pairs a possibly absent access-management response with an isUpdating flag, serializable through
 * kotlinx.serialization.
 */
package dk.jp.jpauthmanager.entities.internal

import dk.jp.jpauthmanager.entities.bff.accessManagement.AccessManagementResponse
import kotlinx.serialization.Serializable

@Serializable
data class AccessManagementResponseState(
    val accessManagementResponse: AccessManagementResponse?,
    val isUpdating: Boolean,
)
