/*
 * Resets and refreshes the article list activity, or returns when it is null.
 */
package dk.jp.android.features.articleWebView

internal suspend fun ArticleWebViewFragment.resetArticleAction() {
    val split = articleListActivity ?: return
    split.resetAndRefresh()
}
