package dk.jp.android.entities.capi.searchResults

import app.actions.RelativeDateFormatter
import actions.extractContentArticleId
import actions.toInt
import app.res.AuthFlags
import java.util.Date
import kotlinx.serialization.Serializable

/**
 * Represents a search result item
 */
@Serializable
data class SearchDocsItem(
    var publishEpoch: Long? = null,
    var publishInfo: String? = null,
    var homeSectionName: String? = null,
    var title: String? = null,
    var locked: Boolean? = false,
    var url: String? = null,
    var teaser: String? = null,
) {

    /**
     * Article id taken from the url, if a url is available
     */
    val articleId
        get() = url?.extractContentArticleId()

    /**
     * Provide a relative date if an epoch is available
     */
    val relativeDate
        get() = publishEpoch?.let { epoch -> RelativeDateFormatter.format(Date(epoch)) }

    /**
     * List visibility value derived from the locked state
     */
    fun lockedArticleVisibilityOnLists(): Int =
        (locked == true && AuthFlags.lockedContentVisibility).toInt()
}
