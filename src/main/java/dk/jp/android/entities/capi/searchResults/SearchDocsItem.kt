package dk.jp.android.entities.capi.searchResults

import app.actions.BooleanToIntConverter
import app.actions.extractContentArticleId
import app.actions.formatRelativeDate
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
        get() = publishEpoch?.let { epoch -> Date(epoch).formatRelativeDate() }

    /**
     * List visibility value derived from the locked state
     */
    fun lockedArticleVisibilityOnLists(): Int =
        BooleanToIntConverter.convert(locked == true && AuthFlags.lockedContentVisibility)
}
