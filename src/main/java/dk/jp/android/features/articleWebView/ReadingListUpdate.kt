/*
 * Calls updateReadingList, passing position as articleId and source as errorSource.
 */
package dk.jp.android.features.articleWebView

import app.readinglist2.ErrorSource

internal suspend fun ArticleWebViewFragment.updateReadingList(position: Int, source: ErrorSource) {
    updateReadingList(articleId = position, errorSource = source)
}
