/*
 * Mirrors each fetch policy from the article list's sync flow onto the fragment's pull-to-refresh
 * container. A loading policy turns the refresh spinner on, and any other value turns it off and
 * re-enables swiping.
 */
package dk.jp.android.features.articleList

import app.sync.FetchPolicy
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import kotlinx.coroutines.flow.FlowCollector
import app.actions.logTag

class SyncMethodCollector(
    private val fragment: ArticleListFragment
) : FlowCollector<FetchPolicy?> {

    override suspend fun emit(value: FetchPolicy?) {
        JPLog.debug(
            "REPEAT_ON_LIFECYCLE_DEBUG_LOG_KEY",
            "onViewCreated, currentSyncMethod == $value."
        )

        // An emission that arrives while the view binding is absent is reported to Crashlytics and
        // then dropped, so no view is touched.
        if(fragment.binding == null) {
            JPLog.debug(
                "REPEAT_ON_LIFECYCLE_DEBUG_LOG_KEY",
                "onViewCreated, currentSyncMethod == $value, fragmentArticleListBinding == null."
            )

            val e = IllegalStateException("fragmentArticleListBinding is null when handling currentSyncMethodStateFlow").fillInStackTrace()
            JPLog.logException(
                Firebase.crashlytics,
                fragment.logTag(),
                e
            )
            return
        }

        fragment.binding?.apply {

            // A null policy counts as not loading, because the safe call yields null, which does
            // not equal true.
            when (value?.isLoading() == true) {

                true -> {
                    // Only the spinner is switched on here, and the container's enabled state is
                    // left unchanged.
                    swipeContainer.isRefreshing = true
                }
                false -> {
                    swipeContainer.isRefreshing = false
                    swipeContainer.isEnabled = true
                }
            }
        }
    }

}
