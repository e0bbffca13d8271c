/*
 * Assembles the complete theme from the customization and the optional general style settings by
 * handing each part to its own factory. Only the toggle theme may be null, which happens when a
 * toggle color cannot be converted, and the banner corner radius is taken straight from the
 * customization.
 */
package ui.theme

import app.banner.GeneralStyleSettings
import config.ThemeCustomization

data class ThemeData(
    val colorPalette: ColorPalette,
    val fonts: FontTheme,
    val toggleTheme: ToggleTheme?,
    val buttonTheme: ButtonTheme,
    val bannerCornerRadius: Int
){
    companion object {
        fun create(customization: ThemeCustomization, settings: GeneralStyleSettings?): ThemeData{
            val colorPalette = ColorPalette.create(customization.settings, settings)
            val fonts = FontTheme.create(customization.fonts, settings?.toggleStyleSettings)
            val toggleTheme = ToggleTheme.create(customization.settings.toggle, settings?.font)
            val buttonTheme = ButtonTheme.create(customization.settings)
            return ThemeData(colorPalette, fonts, toggleTheme, buttonTheme, customization.bannerCornerRadius)
        }
    }
}
