/*
 * Serializable record of a related article, where each of its five fields may be null.
 */
package dk.jp.android.entities.frapi.frontpage.article

import kotlinx.serialization.Serializable

@Serializable
data class RelatedArticle(
    val forSubscribers: Boolean?,
    val id: Int?,
    val kicker: String?,
    val link: String?,
    val title: String?
)
