/*
 * Serializable pairing of a saved article with the time it was saved, in milliseconds since the
 * epoch.
 */
package dk.jp.android.entities.bff.readingList

import dk.jp.android.entities.frapi.frontpage.article.FRAPIArticle
import kotlinx.serialization.Serializable

@Serializable
data class ReadingListItem(
    val frapiArticle: FRAPIArticle,
    val savedTimeInMillisecondsSinceEpoch: Long,
)
