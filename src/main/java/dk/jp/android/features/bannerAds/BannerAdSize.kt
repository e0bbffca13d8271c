/*
 * Serializable width and height pair for one allowed banner size.
 */
package dk.jp.android.features.bannerAds

import kotlinx.serialization.Serializable

@Serializable
public data class BannerAdSize(
  public val bannerWidth        : Int,
  public val bannerHeight       : Int,
)
