/*
 * Converts one button's color and corner settings into a button style, with colors as nullable
 * color ints and the corner radius passed through unchanged.
 */
package ui.theme

import colors.toColorInt
import config.ButtonCustomizationSettings

data class ButtonCustomization(
    val text: Int?,
    val background: Int?,
    val cornerRadius: Int
) {
    companion object {
        fun create(customization: ButtonCustomizationSettings): ButtonCustomization {
            return ButtonCustomization(
                toColorInt(customization.text),
                toColorInt(customization.background),
                customization.cornerRadius
            )
        }
    }
}
