/*
 * Top-level kotlinx.serialization model pairing a list of clients with project info, each read
 * from its snake_case JSON key.
 */
package dk.jp.common.entities.googleServices

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GoogleServicesEntity(
    @SerialName("client")
    val client: List<Client>,
    @SerialName("project_info")
    val projectInfo: ProjectInfo
)
