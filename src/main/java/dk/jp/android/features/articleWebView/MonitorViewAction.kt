/*
 * Forwards this fragment and the given host view to monitorViewOf.
 */
package dk.jp.android.features.articleWebView

import widget.ArticleHostView

internal suspend fun ArticleWebViewFragment.monitorViewAction(view: ArticleHostView) {
    monitorViewOf(this, view)
}
