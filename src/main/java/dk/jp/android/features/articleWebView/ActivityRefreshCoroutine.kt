package dk.jp.android.features.articleWebView

import dk.jp.android.features.articleList.ArticleListActivity
import kotlinx.coroutines.CoroutineScope

class ActivityRefreshCoroutine(
    private val activity: ArticleListActivity,
    private val fragment: ArticleWebViewFragment,
    private val number: Int?
) : suspend (CoroutineScope) -> Unit {

    /**
     * Refreshes the playing state of the page's podcast widgets from the activity; the number and
     * scope are not read.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.observeReadingState()
    }
}
