/*
 * Turns configured banner sizes into a set of inline adaptive ad sizes for a layout of a given
 * width. Each valid entry gives its own unscaled size and, when the layout width is positive, a
 * second size at layout width with its height scaled by the entry's aspect ratio. Bad entries and
 * a non-positive layout width are logged to Crashlytics instead of throwing.
 */
package app.ads

import com.google.android.gms.ads.AdSize
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.android.features.bannerAds.BannerAdSize
import dk.jp.common.JPLog
import kotlin.math.ceil
import kotlin.math.floor

/**
 * Scaled sizes come first in the result and the unscaled ones follow; converting to a set drops
 * equal duplicates while keeping first-seen order.
 */
internal fun List<BannerAdSize>.toAdaptiveAdSizes(layoutWidth: Float): Set<AdSize> {
    return buildList<Pair<AdSize, AdSize?>> {
        this@toAdaptiveAdSizes.forEach { bannerAdSize: BannerAdSize ->
            fun wrongBannerSize() {
                JPLog.logException(
                    Firebase.crashlytics,
                    "List<BannerAdSize>",
                    IllegalArgumentException("bannerAdSize.bannerWidth <= 0 || bannerAdSize.bannerHeight <= 0"),
                    "layoutWidth=$layoutWidth,\nbannerWidth=${bannerAdSize.bannerWidth},\nbannerHeight=${bannerAdSize.bannerHeight}",
                )
            }

            val adSize: Pair<AdSize, AdSize?>? = when {
                // Entries with a non-positive width or height are logged and skipped, so they add
                // nothing to the result.
                bannerAdSize.bannerWidth <= 0 || bannerAdSize.bannerHeight <= 0 -> {
                    wrongBannerSize()

                    null
                }

                else -> {
                    val bannerWidth = bannerAdSize.bannerWidth
                    val bannerHeight = bannerAdSize.bannerHeight
                    val inlineAdaptiveBannerAdSize = AdSize.getInlineAdaptiveBannerAdSize(
                        /* width = */ bannerWidth, /* maxHeight = */ bannerHeight
                    )

                    when {
                        layoutWidth <= 0 -> {
                            JPLog.logException(
                                Firebase.crashlytics,
                                "List<BannerAdSize>",
                                IllegalArgumentException("layoutWidth <= 0"),
                                "layoutWidth=$layoutWidth,\nbannerWidth=${bannerAdSize.bannerWidth},\nbannerHeight=${bannerAdSize.bannerHeight}",
                            )

                            // Without a usable layout width only the unscaled size is kept, and
                            // filterNotNull removes this null later.
                            inlineAdaptiveBannerAdSize to null
                        }

                        else -> {
                            // Scale the banner height to the layout width, keeping the aspect ratio
                            val height =
                                (bannerAdSize.bannerHeight.toFloat() / bannerAdSize.bannerWidth * layoutWidth)
                            // Example: a 320x50 banner on a 360.5 layout gives a height of 56.33,
                            // so the width floors to 360 and the max height ceils to 57.
                            val adaptiveBannerAdSize = AdSize.getInlineAdaptiveBannerAdSize(
                                /* width = */ floor(layoutWidth).toInt(),
                                /* maxHeight = */ ceil(height).toInt(),
                            )

                            inlineAdaptiveBannerAdSize to adaptiveBannerAdSize
                        }
                    }
                }
            }

            adSize?.apply(::add)
        }
    }.unzip().let { (inlineAdSizes, adaptiveAdSizes) ->
        (adaptiveAdSizes.filterNotNull() + inlineAdSizes).toSet()
    }
}
