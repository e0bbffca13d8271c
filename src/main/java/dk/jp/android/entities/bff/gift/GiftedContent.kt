/*
 * Serializable pairing of a gift with its status; both may be null.
 */
package dk.jp.android.entities.bff.gift

import kotlinx.serialization.Serializable

@Serializable
data class GiftedContent(
    val gift: Gift?,
    val status: Status?
)
