/*
 * Carries a frontpage's serializable display colors and tracking id, each nullable.
 */
package dk.jp.android.entities.frapi.frontpage

import kotlinx.serialization.Serializable

@Serializable
data class FrontpageMetadata(
    val color: String?,
    val trackingId: Int?,
    val frontpageBackgroundColor: String?
)
