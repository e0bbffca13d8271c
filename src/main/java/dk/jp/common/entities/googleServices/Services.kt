/*
 * Decodes a required appinvite_service JSON object into an AppinviteService property through
 * kotlinx.serialization.
 */
package dk.jp.common.entities.googleServices

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Services(
    @SerialName("appinvite_service")
    val appinviteService: AppinviteService,
)
