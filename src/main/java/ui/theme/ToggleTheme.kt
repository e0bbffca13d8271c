/*
 * Holds the six toggle colors, background and icon for active, inactive and disabled toggles, each
 * required as a non-null int. The companion also defines Android state sets for the four
 * combinations of enabled and checked.
 */
package ui.theme

import app.banner.FontSettings
import colors.toColorInt
import config.ToggleCustomization

data class ToggleTheme(
    val activeBackground: Int,
    val inactiveBackground: Int,
    val disabledBackground: Int,
    val activeIcon: Int,
    val inactiveIcon: Int,
    val disabledIcon: Int,
)
{
    companion object {
        // View state sets for each enabled/checked combination of the toggle
        val disabledUncheckedState = intArrayOf(-android.R.attr.state_enabled, -android.R.attr.state_checked)
        val disabledCheckedState = intArrayOf(-android.R.attr.state_enabled, android.R.attr.state_checked)
        val enabledCheckedState = intArrayOf(android.R.attr.state_enabled, android.R.attr.state_checked)
        val enabledUncheckedState = intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_checked)

        fun create(toggleCustomizationColor: ToggleCustomization, fontSettings: FontSettings?): ToggleTheme?{
            return try {
                // Each color is forced non-null, so a null conversion raises an exception that the
                // catch below turns into a null theme.
                ToggleTheme(
                    toColorInt(toggleCustomizationColor.activeBackground)!!,
                    toColorInt(toggleCustomizationColor.inactiveBackground)!!,
                    toColorInt(toggleCustomizationColor.disabledBackground)!!,
                    toColorInt(toggleCustomizationColor.activeIcon)!!,
                    toColorInt(toggleCustomizationColor.inactiveIcon)!!,
                    toColorInt(toggleCustomizationColor.disabledIcon)!!
                )
            } catch (e: Throwable){
                // Any missing or invalid color leaves the toggle without a theme
                null
            }
        }
    }
}
