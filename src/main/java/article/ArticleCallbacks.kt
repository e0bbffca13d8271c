/*
 * Two contracts handed to the article screen: ArticleCallbacks for its actions and flags, and
 * ReadingListHandler, reached through it, for reading-list membership. readingListState is a
 * Compose State, so composables that read it redraw when it changes.
 */
package article

import androidx.compose.runtime.State

/** What the web article screen asks of its host: share, gift, close and the reading list. */
interface ArticleCallbacks {
    val isGiveArticleEnabled: Boolean
    val readingListHandler: ReadingListHandler

    fun onShareArticle(articleUrlString: String, title: String?)

    fun onGiveArticleClicked(articleId: Int)

    fun onCloseArticle()
}

/** Adds the open article to the reading list or removes it, and tells whether it is there. */
interface ReadingListHandler {
    val readingListState: State<ReadingListState>

    fun removeFromReadingList(articleId: Int)

    fun addToReadingList(articleId: Int)
}
