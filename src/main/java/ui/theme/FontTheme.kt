/*
 * Produces the font theme from the platform's default and default bold typefaces, with sizes
 * derived from the customization's base font size.
 */
package ui.theme

import android.graphics.Typeface
import app.banner.ToggleStyleSettings
import config.FontCustomization

data class FontTheme(
    val font: Typeface,
    val fontBold: Typeface,
    val sizes: FontSize
){
    companion object {
        fun create(font: FontCustomization, settings: ToggleStyleSettings?): FontTheme{
            return FontTheme(Typeface.DEFAULT, Typeface.DEFAULT_BOLD, FontSize.create(font.size))
        }
    }
}
