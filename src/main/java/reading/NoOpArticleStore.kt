/*
 * Article store that records nothing and reports every article as unread.
 */
package reading

class NoOpArticleStore: ArticleStore {
    override fun markAsRead(articleId: String) {
        // no operation
    }

    override fun isRead(articleId: String): Boolean = false
}
