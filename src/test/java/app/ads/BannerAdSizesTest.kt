/*
 * Checks toAdaptiveAdSizes on lists of BannerAdSize for a given layout width in dp.
 */
package app.ads

import com.google.android.gms.ads.AdSize
import dk.jp.android.features.bannerAds.BannerAdSize
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The banner sizes asked of the ad view: the layout-fitted sizes first, then each size as configured. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BannerAdSizesTest {
    @Test
    fun sizesScaleToTheLayoutWidthBeforeTheConfiguredSizes() {
        // Expected: first two sizes 411 wide (the layout width without its fraction), then the
        // configured 320x50 and 300x250. The 0x250 entry appears only in its scaled form.
        val sizes = listOf(BannerAdSize(320, 50), BannerAdSize(0, 250), BannerAdSize(300, 250))
            .toAdaptiveAdSizes(411.4f)
        assertEquals(listOf(AdSize(411, 65), AdSize(411, 343), AdSize(320, 50), AdSize(300, 250)), sizes.toList())
    }

    @Test
    fun withoutALayoutWidthOnlyTheConfiguredSizesAreAsked() {
        // With a width of 0 no scaled sizes come first; only the configured size is returned.
        assertEquals(listOf(AdSize(320, 50)), listOf(BannerAdSize(320, 50)).toAdaptiveAdSizes(0f).toList())
    }
}
