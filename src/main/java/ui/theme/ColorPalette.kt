/*
 * Resolves the theme's color palette, preferring values from the optional general style settings
 * and falling back field by field to the customization settings. The four text shades come as a
 * group from a single source, while the overlay color is always a blend of the customization's
 * overlay start and end.
 */
package ui.theme

import app.banner.GeneralStyleSettings
import colors.blend
import colors.toColorInt
import colors.toUsercentricsColor
import config.CustomizationSettings
import shading.ShadedColors

data class ColorPalette(
    val text100: Int?,
    val text80: Int?,
    val text16: Int?,
    val text2: Int?,
    val layerBackgroundColor: Int?,
    val layerBackgroundSecondaryColor: Int?,
    val selectedTabColor: Int?,
    val linkColor: Int?,
    val overlayColor: Int?,
    val tabsBorderColor: Int
){
    companion object {
        /**
         * A null settings argument means every field comes from customizationColor.
         */
        fun create(customizationColor: CustomizationSettings, settings: GeneralStyleSettings?): ColorPalette {
            // Shades derived from the configured text color, falling back to the customization's shades
            val color = if (settings?.textColor != null) {
                ShadedColors.shade(
                    toUsercentricsColor(
                        settings.textColor!!
                    )
                )
            } else {
                null
            } ?: customizationColor.shadedColor
            return ColorPalette(
                toColorInt(color.a()),
                toColorInt(color.d()),
                toColorInt(color.b()),
                toColorInt(color.c()),
                settings?.layerBackgroundColor ?: toColorInt((customizationColor.layerBackgroundColor)),
                settings?.layerBackgroundSecondaryColor
                    ?: toColorInt(
                    (customizationColor.layerBackgroundSecondaryColor)
                ),
                settings?.tabColor ?: toColorInt(customizationColor.tabColor),
                settings?.linkColor ?: toColorInt(customizationColor.linkColor),
                toColorInt(blend(customizationColor.overlayStart, customizationColor.overlayEnd)),
                settings?.bordersColor ?: toColorInt(customizationColor.tabsBorderColor)!!
            )
        }
    }
}
