/*
 * Decodes tracking settings: an identifier plus nullable flags for click and in-view tracking.
 */
package dk.jp.android.entities.frapi.frontpage

import kotlinx.serialization.Serializable

@Serializable
data class Tracking(
    val id: String?,
    val trackClick: Boolean?,
    val trackInView: Boolean?
)
