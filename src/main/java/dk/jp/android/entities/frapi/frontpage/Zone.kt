/*
 * Decodes one zone with its articles, banners, layout, title, tracking and metadata, and every
 * field may be null.
 */
package dk.jp.android.entities.frapi.frontpage

import dk.jp.android.entities.frapi.frontpage.article.FRAPIArticle
import dk.jp.android.entities.frapi.frontpage.banners.Banners
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Zone(
    @SerialName("articles")
    val frapiArticles: List<FRAPIArticle>?,
    val banners: Banners?,
    val identifier: String?,
    val layout: String?,
    val title: String?,
    val tracking: Tracking?,
    val metadata: ZoneMetadata?
)
