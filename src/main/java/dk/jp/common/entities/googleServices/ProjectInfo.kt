/*
 * Holds the project block of a JSON document, mapping each snake_case key, such as project_id,
 * onto a required String property through kotlinx.serialization.
 */
package dk.jp.common.entities.googleServices

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProjectInfo(
    @SerialName("firebase_url")
    val firebaseUrl: String,
    @SerialName("project_id")
    val projectId: String,
    @SerialName("project_number")
    val projectNumber: String,
    @SerialName("storage_bucket")
    val storageBucket: String,
)
