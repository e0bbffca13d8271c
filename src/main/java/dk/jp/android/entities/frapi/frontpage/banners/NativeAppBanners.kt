/*
 * Deserialized banner items for small and large screens, combined into a single banner ads value.
 */
package dk.jp.android.entities.frapi.frontpage.banners

import dk.jp.android.features.bannerAds.BannerAd
import dk.jp.android.features.bannerAds.BannerAds
import kotlinx.serialization.Serializable

@Serializable
data class NativeAppBanners(
    val smallScreen: NativeAppBannerItem?,
    val largeScreen: NativeAppBannerItem?,
) {
    fun toBannerAds(): BannerAds? {
        // A missing item and an item whose conversion gives null are treated alike.
        val bannerAdOnSmallScreen: BannerAd? = smallScreen?.toBannerAd()
        val bannerAdOnLargeScreen: BannerAd? = largeScreen?.toBannerAd()
        // Returns null only when neither screen yields an ad; otherwise one side may still be
        // null.
        return if (bannerAdOnSmallScreen == null && bannerAdOnLargeScreen == null) {
            null
        } else {
            BannerAds(
                smallScreen = bannerAdOnSmallScreen,
                largeScreen = bannerAdOnLargeScreen,
            )
        }
    }
}
