/*
 * Serializable banner payload that becomes BannerAds by following app and then nativeAppBanners,
 * giving null when either is missing.
 */
package dk.jp.android.entities.frapi.frontpage.banners

import dk.jp.android.features.bannerAds.BannerAds
import kotlinx.serialization.Serializable

@Serializable
data class Banners(
    val app: App?
) {
    fun toBannerAds(): BannerAds? = app?.nativeAppBanners?.toBannerAds()
}
