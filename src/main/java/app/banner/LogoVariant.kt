/*
 * Either a logo with its image, optional alignment and height in dp, or NoLogo.
 */
package app.banner

sealed class LogoVariant {
    data class LogoSettings(val image: BannerImage,
                            val alignment: LogoAlignment? = null,
                            val heightInDp: Float? = null) : LogoVariant()

    object NoLogo : LogoVariant()
}
