/*
 * Serializable gift counters and gifted items; every field is nullable, so readers need fallbacks.
 */
package dk.jp.android.entities.bff.gift

import kotlinx.serialization.Serializable

@Serializable
data class GiftStatistics(
    val giftLimit: Int?,
    val giftedContent: List<GiftedContent>?,
    val giftsAvailable: Int?,
    val giftsGiven: Int?,
)
