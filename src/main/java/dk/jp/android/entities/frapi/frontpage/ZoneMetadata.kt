/*
 * Holds a frontpage zone's display layout and color strings, decoding the layout through
 * ZoneDisplayLayoutSerializer. Every field is nullable.
 */
package dk.jp.android.entities.frapi.frontpage

import kotlinx.serialization.Serializable

@Serializable
data class ZoneMetadata(
    @Serializable(with = ZoneDisplayLayoutSerializer::class)
    val displayLayout: ZoneDisplayLayout?,
    val headerColor: String?,
    val contentBackgroundColor: String?,
    val headerFontColor: String?,
    val contentFontColor: String?,
)
