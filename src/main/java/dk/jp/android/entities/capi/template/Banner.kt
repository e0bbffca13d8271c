/*
 * Describes one ad banner with consented and unconsented ad unit ids and an optional size, which
 * it converts to a BannerAdSize.
 */
package dk.jp.android.entities.capi.template

import com.google.firebase.firestore.IgnoreExtraProperties
import dk.jp.android.features.bannerAds.BannerAdSize
import kotlinx.serialization.Serializable

@IgnoreExtraProperties
@Serializable
data class Banner(
    val gamConsentedId: String? = null,
    val gamUnConsentedId: String? = null,
    val size: BannerSize? = null,
) {
    val correctAdUnitId
        get() = gamConsentedId

    val correctNoConsentAdUnitId
        get() = gamUnConsentedId

    /**
     * Null unless size, width and height are all present and both parse as integers: width "320",
     * height "50" gives BannerAdSize(320, 50), but "320px" gives null.
     */
    fun toBannerAdSize(): BannerAdSize? = size?.let { bannerSize ->
        bannerSize.width?.let { width ->
            width.toIntOrNull()?.let { intWidth ->
                bannerSize.height?.let { height ->
                    height.toIntOrNull()?.let { intHeight ->
                        BannerAdSize(intWidth, intHeight)
                    }
                }
            }
        }
    }
}
