/*
 * Holds one Author as a view type 1 item, which BylineAuthorComplexViewHolder draws.
 */
package app.byline

import dk.jp.android.entities.capi.article.publishData.Author

internal class AuthorContent(
    val author: Author
) : FetchResult {
    override val viewType: Int
        get() = 1
}
