/*
 * Serializable banner entry that turns its two ad unit paths and its sizes into a BannerAd. It
 * gives null when AuthFlags disables banners, when sizes are missing, or when both paths are null.
 */
package dk.jp.android.entities.frapi.frontpage.banners

import app.res.AuthFlags
import dk.jp.android.features.bannerAds.BannerAd
import dk.jp.android.features.bannerAds.BannerAdSize
import kotlinx.serialization.Serializable

@Serializable
data class NativeAppBannerItem(
    val adUnitPath: String?,
    val noConsentAdUnitPath: String?,
    val sizes: List<NativeAppBannerSize>?
) {

    private fun getCorrectAdUnitId(): String? {
            return adUnitPath
    }

    private fun getCorrectNoConsentAdUnitId(): String? {
        return noConsentAdUnitPath
    }

    fun toBannerAd(): BannerAd? {
        if (!AuthFlags.bannersEnabled) return null
        // If sizes is null, or its conversion yields null, no ad is built.
        val bannerAdSizes: List<BannerAdSize> = sizes?.toBannerAdSizeList() ?: return null
        val adUnitId = getCorrectAdUnitId()
        val noConsentAdUnitId = getCorrectNoConsentAdUnitId()
        // One path is enough: a null adUnitPath with a noConsentAdUnitPath set still yields a
        // BannerAd that carries a null id.
        return if (adUnitId != null || noConsentAdUnitId != null) {
            BannerAd(adUnitId, noConsentAdUnitId, bannerAdSizes)
        } else {
            null
        }
    }
}
