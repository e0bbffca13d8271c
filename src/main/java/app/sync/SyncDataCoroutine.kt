/*
 * Runs one sync pass as a suspend function value that a caller invokes with a coroutine scope. It
 * refreshes remote config when online, loads the menu, then either refreshes articles or fetches
 * frontpages and merges them into the repository's shared frontpage cache, depending on
 * AuthFlags.useNewApi. Follow-up syncs are launched into the given scope without being awaited.
 * The returned status comes only from the article refresh or frontpage fetch.
 */
package app.sync

import app.res.AuthFlags
import com.google.firebase.perf.metrics.Trace
import dk.jp.android.entities.WhenSavedFromBFFInterface
import dk.jp.android.entities.frapi.frontpage.Frontpage
import dk.jp.common.JPLog
import dk.jp.common.NetworkConnectivityMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SyncDataCoroutine(
    private val policy: FetchPolicy,
    private val id: String,
    private val repo: FrontpageRepository,
    private val frontpageName: String,
    private val trace: Trace,
) : suspend (CoroutineScope) -> SyncStatus {

    override suspend fun invoke(scope: CoroutineScope): SyncStatus {

        JPLog.debug("SYNC_DEBUG_LOG", "syncData($policy, $id) before coroutineScope.")

        // Refresh the remote config data while online
        if (policy != FetchPolicy.OFFLINE && NetworkConnectivityMonitor.isConnected())
            // Skipped when the policy is OFFLINE or no connection is reported.
            repo.fetchRemoteConfigData.refreshAll()

        if (! AuthFlags.useNewApi) {
            JPLog.debug("SYNC_DEBUG_LOG", "syncData($policy, $id), before updateArticleTemplate($policy).")
            repo.fetchArticle(policy)
        }

        JPLog.debug("SYNC_DEBUG_LOG", "syncData($policy, $id), before updateMenu($policy).")
        repo.fetchMenu(policy)

        // The same flag also decides whether the article fetch above and the frontpage article
        // sync below run.
        val syncResult = if (AuthFlags.useNewApi) {
            repo.refreshArticles(policy)
        }
        else {
            JPLog.debug("SYNC_DEBUG_LOG", "syncData($policy, $id), before syncFrontpageMap($policy).")
            val syncMapResult = repo.fetchFrontpage(policy)
            JPLog.debug(
                "SYNC_DEBUG_LOG",
                "syncData($policy, $id), after syncFrontpageMap($policy) result: ${syncMapResult.status}."
            )

            val freshData = syncMapResult.data as Map<String, Frontpage>?
            if (freshData != null) {
                // An empty cache takes every fresh entry at once; otherwise each key is compared
                // on its own.
                if (repo.frontpageCache.isEmpty()) {
                    repo.frontpageCache.putAll(freshData)
                } else {
                    for (key in freshData.keys) {
                        // keep a cached entry unless the fresh one is newer
                        try {
                            // A key with no cached entry passes null to isNewerThan.
                            if (freshData[key]!!
                                    .isNewerThan(repo.frontpageCache[key] as WhenSavedFromBFFInterface?)
                            ) {
                                repo.frontpageCache[key] = freshData.getValue(key)
                            }
                        } catch (e: Exception) {
                            JPLog.logException(repo.crashlytics, repo.tag, e.fillInStackTrace())
                        }
                    }
                }
            }
            syncMapResult
        }

        // These launches are not awaited here, so the returned status reflects only the frontpage
        // or article refresh, not the follow-up syncs.
        scope.launch(block = SyncDataInnerCoroutine(policy, id, repo))
        if (! AuthFlags.useNewApi) {
            JPLog.debug(
                "SYNC_DEBUG_LOG",
                "syncData($policy, $id) syncArticlesFromFrontpage($policy, $frontpageName) initiating."
            )
            scope.launch {
                repo.syncArticlesFromFrontpage(policy, frontpageName)
            }
        }
        trace.putAttribute("SYNC_RESULT", syncResult.status.name)

        val editor = repo.preferences.edit()
        // Cleared on every pass, whatever the sync result or policy.
        editor.putBoolean("firstTimeAppIsRun", false)
        editor.apply()
        // Offline passes never call onSyncSucceeded, even when the status is OK.
        if (policy != FetchPolicy.OFFLINE) {
            if (syncResult.status == SyncStatus.OK) {
                repo.onSyncSucceeded()
            }
        }
        JPLog.debug("SYNC_DEBUG_LOG", "syncData($policy, $id) done handling syncResult.")

        return syncResult.status
    }

}
