/*
 * A list header row whose title comes from text or from a string resource.
 */
package listitems

import app.articlelist.ArticleListViewType
import dk.jp.android.entities.frapi.frontpage.ZoneMetadata
import dk.jp.android.features.articleList.ArticleListContent

/**
 * A header row above a block of the list: its title as a string resource or as text, the zone's
 * colours, and the header layout it asks for.
 */
class BlockHeader(
    val titleRes: Int?,
    val titleText: String?,
    val subtitle: String? = null,
    val url: String? = null,
    val metadata: ZoneMetadata? = null,
    private val viewType: ArticleListViewType? = null,
) : ArticleListContent() {

    /**
     * Text wins over the resource: with both set the text shows, and with neither the title is
     * null. The resource is looked up on every read.
     */
    val title: String?
        get() = titleText ?: titleRes?.let { dk.jp.android.app.JpApplication.applicationContext.getString(it) }

    fun viewType(): ArticleListViewType? = viewType
}
