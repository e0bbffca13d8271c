/*
 * Read state per article id, as lists query it.
 */
package reading

/** Remembers which articles the reader has opened, so lists can mark them as read. */
interface ArticleStore {
    fun markAsRead(articleId: String)
    fun isRead(articleId: String): Boolean
}
