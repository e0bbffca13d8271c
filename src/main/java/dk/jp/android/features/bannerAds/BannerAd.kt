/*
 * Describes a serializable banner ad placement: two optional ad unit ids, the list of allowed
 * sizes and four margin flags. The with* methods never change the instance; each returns a new
 * copy with one flag set. selectAdUnitId picks which of the two ids to load from the identity's
 * consent-dependent setting.
 */
package dk.jp.android.features.bannerAds

import android.content.Context
import app.identity.IdentityHolder
import kotlinx.serialization.Serializable

@Serializable
public data class BannerAd(
  public val adUnitId                  : String?,
  public val noConsentAdUnitId         : String?,
  public val bannerAdSizes             : List<BannerAdSize>,
  public val showExtraBottomMargin     : Boolean = false,
  public val showExtraTopMargin        : Boolean = false,
  public val showSmallDividerBottomMargin: Boolean = false,
  public val showSmallDividerTopMargin : Boolean = false,
) {

  // With consent the regular ad unit is used, otherwise the no-consent one
  public fun selectAdUnitId(context: Context): String? = with(context.applicationContext) {
    // A new IdentityHolder is built from the application context on every call, and the result is
    // null whenever the chosen id is null.
    when {
      IdentityHolder(this).identity.isConsentDependentBannerAdsEnabled() -> adUnitId
      else                                                -> noConsentAdUnitId
    }
  }

  /**
   * Sets the extra bottom flag, keeps the extra top flag and clears both divider flags, so calling
   * it after a divider method undoes that divider.
   */
  public fun withExtraBottomMargin(): BannerAd = BannerAd(
    adUnitId                      = adUnitId,
    noConsentAdUnitId             = noConsentAdUnitId,
    bannerAdSizes                 = bannerAdSizes,
    showExtraBottomMargin         = true,
    showExtraTopMargin            = this@BannerAd.showExtraTopMargin,
    showSmallDividerBottomMargin  = false,
    showSmallDividerTopMargin     = false
  )

  /**
   * Mirrors withExtraBottomMargin: it keeps the extra bottom flag and resets both divider flags.
   */
  public fun withExtraTopMargin(): BannerAd = BannerAd(
    adUnitId                      = adUnitId,
    noConsentAdUnitId             = noConsentAdUnitId,
    bannerAdSizes                 = bannerAdSizes,
    showExtraBottomMargin         = this@BannerAd.showExtraBottomMargin,
    showExtraTopMargin            = true,
    showSmallDividerBottomMargin  = false,
    showSmallDividerTopMargin     = false
  )

  /**
   * Unlike the extra-margin methods, this keeps every other flag. For example,
   * withSmallDividerBottomMargin().withExtraTopMargin() ends with no divider, while the reverse
   * order keeps both flags set.
   */
  public fun withSmallDividerBottomMargin(): BannerAd = BannerAd(
    adUnitId                      = adUnitId,
    noConsentAdUnitId             = noConsentAdUnitId,
    bannerAdSizes                 = bannerAdSizes,
    showExtraBottomMargin         = this@BannerAd.showExtraBottomMargin,
    showExtraTopMargin            = this@BannerAd.showExtraTopMargin,
    showSmallDividerBottomMargin  = true,
    showSmallDividerTopMargin     = this@BannerAd.showSmallDividerTopMargin
  )

  /**
   * Same as the bottom divider variant, but it sets the top divider flag.
   */
  public fun withSmallDividerTopMargin(): BannerAd = BannerAd(
    adUnitId                      = adUnitId,
    noConsentAdUnitId             = noConsentAdUnitId,
    bannerAdSizes                 = bannerAdSizes,
    showExtraBottomMargin         = this@BannerAd.showExtraBottomMargin,
    showExtraTopMargin            = this@BannerAd.showExtraTopMargin,
    showSmallDividerBottomMargin  = this@BannerAd.showSmallDividerBottomMargin,
    showSmallDividerTopMargin     = true
  )

}
