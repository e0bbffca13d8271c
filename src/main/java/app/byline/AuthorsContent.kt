/*
 * Holds a list of authors as a view type 2 item, which BylineSimpleViewHolder joins into one
 * byline.
 */
package app.byline

import dk.jp.android.entities.capi.article.publishData.Author

internal class AuthorsContent(
    val authors: List<Author>
) : FetchResult {
    override val viewType: Int
        get() = 2
}
