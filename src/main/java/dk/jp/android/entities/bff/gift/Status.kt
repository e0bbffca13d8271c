/*
 * Serializable gift status holding a gifted date, a validation count and a token, any of which may
 * be null.
 */
package dk.jp.android.entities.bff.gift

import kotlinx.serialization.Serializable

@Serializable
data class Status(
    val giftedDate: String?,
    val validationCount: Int?,
    val validationToken: String?
)
