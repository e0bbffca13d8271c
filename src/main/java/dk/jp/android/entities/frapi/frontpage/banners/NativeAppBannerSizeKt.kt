/*
 * Converts deserialized banner sizes into ad sizes and drops any entry that lacks a dimension.
 */
@file:JvmName("NativeAppBannerSizeKt")

package dk.jp.android.entities.frapi.frontpage.banners

import dk.jp.android.features.bannerAds.BannerAdSize

internal fun List<NativeAppBannerSize>.toBannerAdSizeList(): List<BannerAdSize> = mapNotNull { nativeAppBannerSize ->
    if (nativeAppBannerSize.width != null && nativeAppBannerSize.height != null) {
        BannerAdSize(nativeAppBannerSize.width, nativeAppBannerSize.height)
    } else {
        null
    }
}
