/*
 * Carries optional styling strings for an article, such as colors, a marker label and teaser text,
 * decoded with kotlinx.serialization.
 */
package dk.jp.android.entities.frapi.frontpage.article

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so input missing any key still decodes and leaves that property
 * null; color values stay raw, unparsed strings.
 */
@Serializable
data class NativeAppDesign(
    val backgroundColor: String? = null,
    val kickerFontColor: String? = null,
    val titleFontColor: String? = null,
    val markerBackgroundColor: String? = null,
    val markerBorderColor: String? = null,
    val markerFontColor: String? = null,
    val markerDisplayName: String? = null,
    val listSeparatorColor: String? = null,
    val nativeAppTeaser: String? = null,
    val mostReadRankColor: String? = null
)
