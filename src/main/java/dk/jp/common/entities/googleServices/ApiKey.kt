/*
 * Wraps one API key, read from the JSON key current_key.
 */
package dk.jp.common.entities.googleServices

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiKey(
    @SerialName("current_key")
    val currentKey: String
)
