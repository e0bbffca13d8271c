/*
 * Holds a template's phone and tablet block lists and turns their banner blocks into a list of
 * BannerAds. Each entry combines the nth phone banner block with the nth tablet banner block,
 * using only the first banner of each block and only when its size parses.
 */
package dk.jp.android.entities.capi.template

import com.google.firebase.firestore.IgnoreExtraProperties
import dk.jp.android.features.bannerAds.BannerAd
import dk.jp.android.features.bannerAds.BannerAds
import kotlinx.serialization.Serializable
import kotlin.math.max

@IgnoreExtraProperties
@Serializable
data class ArticleTemplate(
    override var blocks: List<BlockItem?>? = null,
    override var blocksTablet: List<BlockItem?>? = null,
    override val metadata: TemplateMetadata? = null,
) : WidthDependentTemplateInterface {

    /** Pairs the phone and tablet banner blocks by their position into [BannerAds]. */
    fun toBannerAdsList(): List<BannerAds> {
        // Null and non-banner blocks are dropped first, so positions count banner blocks only, not
        // places in the full block list.
        val phoneBanners = blocks?.filter { it?.blockType == BlockType.BANNER }?.filterNotNull().orEmpty()
        val tabletBanners = blocksTablet?.filter { it?.blockType == BlockType.BANNER }?.filterNotNull().orEmpty()
        val bannerAdsList = mutableListOf<BannerAds>()
        (0..max(phoneBanners.size, tabletBanners.size)).filter { it > 0 }.forEach { position ->
            val index = position - 1
            // Positions run 1 to the larger count, so 2 phone and 3 tablet banners give 3 entries,
            // the third with a null smallScreen; no banners gives an empty list.
            bannerAdsList.add(
                BannerAds(
                    smallScreen = phoneBanners.getOrNull(index)?.banners?.firstOrNull()?.let { banner ->
                        banner.toBannerAdSize()?.let { size ->
                            BannerAd(banner.correctAdUnitId, banner.correctNoConsentAdUnitId, listOf(size))
                        }
                    },
                    largeScreen = tabletBanners.getOrNull(index)?.banners?.firstOrNull()?.let { banner ->
                        banner.toBannerAdSize()?.let { size ->
                            BannerAd(banner.correctAdUnitId, banner.correctNoConsentAdUnitId, listOf(size))
                        }
                    }
                )
            )
        }
        return bannerAdsList
    }
}
