package dk.jp.android.features.bannerAds

import kotlinx.serialization.Serializable
import web.content.Content

/**
 * CONTENT_TYPE defaults to 21 and is exposed through Content.
 */
@Serializable
public data class BannerAdMargin(
  override val CONTENT_TYPE: Int = 21,
) : Content
