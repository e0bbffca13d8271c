/*
 * Holds one nullable text field decoded by kotlinx.serialization, where a JSON null gives null
 * content.
 */
package dk.jp.android.entities.frapi.frontpage

import kotlinx.serialization.Serializable

@Serializable
data class InfoTicker(
    val content: String?
)
