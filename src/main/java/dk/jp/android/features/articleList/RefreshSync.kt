/*
 * Runs an online-with-fallback sync through the fragment and logs the result; unlike FallbackSync,
 * it does not reopen the section afterwards.
 */
package dk.jp.android.features.articleList

import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope
import app.sync.FetchPolicy

class RefreshSync(
    private val fragment: ArticleListFragment,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val syncResult = fragment.syncWithMethod(FetchPolicy.ONLINE_WITH_FALLBACK)
        JPLog.debug("SYNC_DEBUG_LOG", "swipeContainer.setOnRefreshListener() syncResult: $syncResult")
    }
}
