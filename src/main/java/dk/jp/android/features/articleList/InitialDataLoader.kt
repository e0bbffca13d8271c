/*
 * Loads the article list's start-up data. It shows the loading indicator while no fragment is
 * open, then takes one of two sync paths depending on whether the app is initialized. The
 * first-run path does an INITIAL refresh, reacts to its status and switches to the section
 * fragment. The other path refreshes offline with fallback, then may switch fragments and refresh
 * online. Everything runs in the caller's coroutine except the indicator update.
 */
package dk.jp.android.features.articleList

import android.view.View
import androidx.core.content.edit
import app.actions.getDefaultPreferences
import app.actions.logTag
import app.sync.FetchPolicy
import app.sync.SyncStatus
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InitialDataLoader(
    private val showSection: Boolean,
    private val refreshFlag: Boolean,
    private val activity: ArticleListActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val showSectionInternal = showSection
        val refreshFlagInternal = refreshFlag
        JPLog.debug("SYNC_DEBUG_LOG", "getInitialData($showSectionInternal, $refreshFlagInternal), before if (!hasAFragmentBeenOpened.get())")
        // Show the loading indicator while no fragment has been opened yet
        if (activity.currentFragment == null) {
            // This is launched rather than awaited, so the indicator update is posted to the main
            // thread while the sync below goes ahead.
            scope.launch(Dispatchers.Main) {
                activity.binding?.progressLoading?.visibility = View.VISIBLE
            }
        }
        JPLog.debug("SYNC_DEBUG_LOG", "getInitialData($showSectionInternal, $refreshFlagInternal), isAppInitialized")
        if (!activity.isAppInitialized) {
            JPLog.debug("SYNC_DEBUG_LOG", "getInitialData($showSectionInternal, $refreshFlagInternal), before viewModel.refreshContent(SyncMethod.INITIAL)")
            val initialSyncStatus = activity.articleListViewModel.refreshContent(FetchPolicy.INITIAL)
            JPLog.debug("SYNC_DEBUG_LOG", "getInitialData($showSectionInternal, $refreshFlagInternal), after viewModel.refreshContent(SyncMethod.INITIAL): $initialSyncStatus")
            when (initialSyncStatus) {
                // Only OK marks the app as initiated in default preferences, and other statuses
                // leave that flag unset.
                SyncStatus.OK -> {
                    activity.getDefaultPreferences().edit {
                        putBoolean("appHasBeenInitiated", true)
                    }
                }
                // A failed first sync leads to a Google Play services check instead of setting the
                // initiated flag.
                SyncStatus.TIMEOUT, SyncStatus.GENERAL_ERROR -> {
                    activity.checkGooglePlayServices()
                }
                // An ignored first sync is logged to Crashlytics with a new IllegalStateException
                // that carries the current stack trace.
                SyncStatus.IGNORED -> {
                    JPLog.logException(
                        Firebase.crashlytics,
                        activity.logTag(),
                        IllegalStateException("Initial sync request ignored.").fillInStackTrace()
                    )
                }
                else -> { }
            }
            JPLog.debug("SYNC_DEBUG_LOG", "getInitialData($showSectionInternal, $refreshFlagInternal), before replaceFragmentWithSectionIfWanted()")
            // On first run the section fragment switch happens whatever the sync outcome or
            // showSection value.
            activity.replaceFragmentWithSectionIfWanted()
            JPLog.debug("SYNC_DEBUG_LOG", "getInitialData($showSectionInternal, $refreshFlagInternal), after replaceFragmentWithSectionIfWanted()")
        } else {
            JPLog.debug("SYNC_DEBUG_LOG", "getInitialData($showSectionInternal, $refreshFlagInternal), before viewModel.refreshContent(SyncMethod.OFFLINE_WITH_FALLBACK)")
            val fallbackSyncStatus = activity.articleListViewModel.refreshContent(FetchPolicy.OFFLINE_WITH_FALLBACK)
            JPLog.debug("SYNC_DEBUG_LOG", "getInitialData($showSectionInternal, $refreshFlagInternal), viewModel.refreshContent(SyncMethod.OFFLINE_WITH_FALLBACK): $fallbackSyncStatus")
            // After the offline refresh, the section fragment is swapped in only when showSection
            // is true.
            if (showSectionInternal == true) {
                JPLog.debug("SYNC_DEBUG_LOG", "getInitialData(true, $refreshFlagInternal), before replaceFragmentWithSectionIfWanted()")
                activity.replaceFragmentWithSectionIfWanted()
            }
            // The online refresh runs only when refreshFlag is false, after the offline data has
            // been requested, and its status is only logged.
            if (refreshFlagInternal == false) {
                JPLog.debug("SYNC_DEBUG_LOG", "getInitialData($showSectionInternal, true), before refreshData(SyncMethod.ONLINE_WITH_FALLBACK)")
                val refreshSyncStatus = activity.refreshData(FetchPolicy.ONLINE_WITH_FALLBACK)
                JPLog.debug("SYNC_DEBUG_LOG", "getInitialData($showSectionInternal, true), after refreshData(SyncMethod.ONLINE_WITH_FALLBACK): $refreshSyncStatus")
            }
        }
    }
}
