package dk.jp.android.features.bannerAds

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import web.content.Content

/**
 * CONTENT_TYPE (limit) defaults to 21 and is exposed through Content.
 */
@Serializable
public data class BannerAdMargin(
  @SerialName("CONTENT_TYPE") override val limit: Int = 21,
) : Content
