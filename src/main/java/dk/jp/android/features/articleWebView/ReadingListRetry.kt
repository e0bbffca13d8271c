/*
 * Passes this fragment, the position and the error source to updateReadingListOf.
 */
package dk.jp.android.features.articleWebView

import app.readinglist2.ErrorSource

internal suspend fun ArticleWebViewFragment.retryReadingList(position: Int, source: ErrorSource) {
    updateReadingListOf(this, position, source)
}
