package dk.jp.android.features.articleWebView

import dk.jp.android.features.articleList.ArticleListActivity
import kotlinx.coroutines.CoroutineScope

class ActivityRefreshCoroutine(
    private val activity: ArticleListActivity,
    private val fragment: ArticleWebViewFragment,
    private val number: Int?
) : suspend (CoroutineScope) -> Unit {

    /**
     * Only refreshes the activity; the fragment, number and scope are not read.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        activity.refresh()
    }
}
