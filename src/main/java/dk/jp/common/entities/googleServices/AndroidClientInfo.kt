/*
 * Maps the JSON key package_name onto an Android client's package name.
 */
package dk.jp.common.entities.googleServices

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AndroidClientInfo(
    @SerialName("package_name")
    val packageName: String
)
