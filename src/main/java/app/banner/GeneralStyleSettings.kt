/*
 * Optional general banner styling: colours, toggle style, font, logo, links, back-button and
 * window options.
 */
package app.banner

import androidx.annotation.ColorInt

data class GeneralStyleSettings(@ColorInt val textColor: Int? = null,
                                @ColorInt val layerBackgroundColor: Int? = null,
                                @ColorInt val layerBackgroundSecondaryColor: Int? = null,
                                @ColorInt val linkColor: Int? = null,
                                @ColorInt val tabColor: Int? = null,
                                @ColorInt val bordersColor: Int? = null,
                                val toggleStyleSettings: ToggleStyleSettings? = null,
                                val font: FontSettings? = null,
                                val logo: BannerImage? = null,
                                val links: LinkSettings? = null,
                                val disableSystemBackButton: Boolean? = null,
                                @ColorInt val statusBarColor: Int? = null,
                                val windowFullscreen: Boolean? = null)
