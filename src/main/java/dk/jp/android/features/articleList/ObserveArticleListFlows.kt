/*
 * Starts two coroutines in the receiver scope, one collecting the view model's article list flow
 * into a PackageStateCollector and one collecting the sync state flow into a SyncMethodCollector,
 * both bound to the given fragment. The two collections run independently, since each catches its
 * own exception inside its own launch block, so a failure in one leaves the other running.
 */
package dk.jp.android.features.articleList

import app.actions.logTag
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * launch coroutines to observe and handle events in flows.
 */
fun CoroutineScope.observeArticleListFlows(
    viewModel: ArticleListViewModel,
    fragment: ArticleListFragment
) {

    launch {
        JPLog.debug(
            "REPEAT_ON_LIFECYCLE_DEBUG_LOG_KEY",
            "onViewCreated, before viewModel.articleListPackageStateFlow.collect."
        )

        try {
            viewModel.getArticleListFlow().collect(PackageStateCollector(fragment))
        } catch (e: Exception) {
            // The error goes both to the local debug log and to Crashlytics under the fragment's
            // log tag.
            JPLog.error(
                "REPEAT_ON_LIFECYCLE_DEBUG_LOG_KEY",
                "onViewCreated, viewModel.articleListPackageStateFlow.collect.",
                e
            )
            JPLog.logException(
                Firebase.crashlytics,
                fragment.logTag(),
                e
            )
        }
    }

    launch {
        JPLog.debug(
            "REPEAT_ON_LIFECYCLE_DEBUG_LOG_KEY",
            "onViewCreated, before viewModel.currentSyncMethodStateFlow.collect."
        )

        try {
            viewModel.getSyncStateFlow()
                .collect(SyncMethodCollector(fragment))
        } catch (e: Exception) {
            // Unlike the list collector above, a failure here is sent only to Crashlytics, with no
            // local error log entry.
            JPLog.logException(
                Firebase.crashlytics,
                fragment.logTag(),
                e
            )
        }
    }
}
