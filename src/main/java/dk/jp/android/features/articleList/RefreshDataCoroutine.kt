/*
 * Runs a content refresh through the activity's view model with the given fetch policy, reacts to
 * the returned SyncStatus, and returns that status to the caller. It reads the current fragment on
 * the main thread. When the sync succeeded or fell back to cache, it reloads that fragment's
 * articles. Every outcome except the final branch shows a message, and that branch logs to
 * Crashlytics instead. UI calls are wrapped in Dispatchers.Main, while the refresh and article
 * loading run on the caller's dispatcher.
 */
package dk.jp.android.features.articleList

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.res.StringResources
import app.sync.FetchPolicy
import app.sync.SyncStatus
import app.actions.logTag

class RefreshDataCoroutine(
    private val syncMethod: FetchPolicy,
    private val activity: ArticleListActivity
) : suspend (CoroutineScope) -> SyncStatus {

    override suspend fun invoke(scope: CoroutineScope): SyncStatus {
        JPLog.debug("SYNC_DEBUG_LOG", "refreshData($syncMethod), before viewModel.refreshContent($syncMethod)")
        val status = activity.articleListViewModel.refreshContent(syncMethod)
        JPLog.debug("SYNC_DEBUG_LOG", "refreshData($syncMethod), after viewModel.refreshContent($syncMethod): $status")

        // The current fragment may only be inspected on the main thread
        val (currentFragmentIsArticleList: Boolean, currentSectionURL: String?) = withContext(Dispatchers.Main) {
            // If the current fragment is not an ArticleListFragment, the cast gives null, so the
            // pair becomes (false, null) and no reload happens below.
            val currentFragment = activity.currentFragment as? ArticleListFragment
            val currentSectionURL = currentFragment?.getSectionUrl()
            Pair( currentFragment != null, currentSectionURL )
        }
        JPLog.debug("SYNC_DEBUG_LOG", "refreshData($syncMethod), currentFragmentIsArticleList: $currentFragmentIsArticleList, currentSectionURL: $currentSectionURL")

        if( status == SyncStatus.OK ) {
            if( currentFragmentIsArticleList ) {
                // currentSectionURL can still be null when getSectionUrl returns null, and
                // loadArticles receives it as is.
                activity.articleListViewModel.loadArticles(currentSectionURL, true)
            }
            withContext(Dispatchers.Main) {
                activity.showSyncErrorMessage(syncMethod, StringResources.latest_update_time)
            }
        }
        else if( status == SyncStatus.CACHE ) {
            if( currentFragmentIsArticleList ) {
                activity.articleListViewModel.loadArticles(currentSectionURL, true)
            }
            withContext(Dispatchers.Main) {
                activity.showSyncErrorMessage(syncMethod, StringResources.loading_cache)
            }
        }
        else if( status == SyncStatus.NO_NET ) {
            withContext(Dispatchers.Main) {
                activity.showSyncErrorMessage(syncMethod, StringResources.loading_no_internet)
            }
        }
        else if( status == SyncStatus.GENERAL_ERROR || status == SyncStatus.TIMEOUT ) {
            withContext(Dispatchers.Main) {
                activity.showSyncErrorMessage(syncMethod, StringResources.loading_general_error)
                // GENERAL_ERROR and TIMEOUT share one message, and only these two outcomes also
                // trigger the Google Play services check.
                activity.checkGooglePlayServices()
            }
        } else { // status == SyncStatus.IGNORED
            // Any status not matched above lands here, not only IGNORED, and it produces no UI
            // message.
            JPLog.logException(
                Firebase.crashlytics, activity.logTag(), IllegalStateException("refreshData sync request ignored (syncMethod: $syncMethod).").fillInStackTrace()
            )
        }

        JPLog.debug("SYNC_DEBUG_LOG", "refreshData($syncMethod), before resume")
        return status
    }
}
