/*
 * Forwards each action to the fragment's runArticleUpdatedMessage, suspending until it returns.
 */
package dk.jp.android.features.articleView

class ArticleRefreshHandler(private val fragment: ArticleViewFragment) {
    suspend operator fun invoke(action: () -> Unit) {
        fragment.runArticleUpdatedMessage(action)
    }
}
