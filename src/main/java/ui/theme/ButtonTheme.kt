/*
 * Builds the five button styles of a theme (accept-all, deny-all, manage, save and ok), each
 * converted from its own entry in the customization settings.
 */
package ui.theme

import config.CustomizationSettings

data class ButtonTheme(
    val acceptAll: ButtonCustomization,
    val denyAll: ButtonCustomization,
    val manage: ButtonCustomization,
    val save: ButtonCustomization,
    val ok: ButtonCustomization
) {
    companion object {
        /**
         * Each button reads only its own field, so one button's colors never affect another's.
         */
        fun create(customization: CustomizationSettings): ButtonTheme {
            return ButtonTheme(
                ButtonCustomization.create(customization.acceptAll),
                ButtonCustomization.create(customization.denyAll),
                ButtonCustomization.create(customization.manage),
                ButtonCustomization.create(customization.save),
                ButtonCustomization.create(customization.ok)
            )
        }
    }
}
