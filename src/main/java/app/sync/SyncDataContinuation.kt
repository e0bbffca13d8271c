/*
 * Runs one data sync for a policy and network key and reports how it ended as a SyncStatus. The
 * class is itself a suspend function of a CoroutineScope. Invoking it starts a trace and checks
 * connectivity. It then asks the repository whether this policy should proceed, fetches the auth
 * token and may trigger a backend article sync. The main work goes to SyncDataCoroutine under the
 * policy's timeout. Exceptions map to TIMEOUT, NO_NET or GENERAL_ERROR, and the finally block
 * stops the trace and calls clearSyncMethodIfNotNewer on every exit.
 */
package app.sync

import com.google.firebase.FirebaseNetworkException
import dk.jp.android.features.articleList.ArticleListViewModel
import dk.jp.common.JPLog
import dk.jp.common.NetworkConnectivityMonitor
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout

class SyncDataContinuation(
    private val networkIdentifierKey: String,
    private val repository: FrontpageRepository,
    private val policy: FetchPolicy
) : suspend (CoroutineScope) -> SyncStatus {

    override suspend fun invoke(scope: CoroutineScope): SyncStatus {
        // The normalized key goes to SyncDataCoroutine alongside the raw key, which is still used
        // in every log message.
        val normalizedNetworkIdentifierKey = ArticleListViewModel.resolveSectionKey(networkIdentifierKey)
        val syncTrace = repository.traceSync(policy)
        syncTrace.start()
        // Starts as NO_NET so the no-connection branch can report it without assigning it.
        var syncResult = SyncStatus.NO_NET
        try {
            JPLog.debug(tag = "SYNC_DEBUG_LOG", message = "syncData($policy, $networkIdentifierKey) check for connection.")
            // When the policy does not require network, the connectivity check is skipped and the
            // sync goes ahead regardless of connection.
            if (!policy.requiresNetwork() || NetworkConnectivityMonitor.isConnected()) {
                JPLog.debug(tag = "SYNC_DEBUG_LOG", message = "syncData($policy, $networkIdentifierKey) initiated.")
                // A false result ends the sync as IGNORED without any network work, and the trace
                // records that result.
                if (repository.updateSyncMethodIfNewer(policy)) {
                    val firebaseAuthHelper = repository.firebaseAuthHelper
                    // The returned token is not used here; if this call throws a
                    // FirebaseNetworkException, the sync is reported as NO_NET.
                    firebaseAuthHelper.getAuthToken()
                    // Connectivity is checked again because the outer condition may have skipped
                    // the check for policies that do not require network.
                    if (policy != FetchPolicy.OFFLINE && NetworkConnectivityMonitor.isConnected()) {
                        repository.bffService.syncArticles()
                    }
                    JPLog.debug(
                        tag = "SYNC_DEBUG_LOG",
                        message = "syncData($policy, $networkIdentifierKey) got Firebase ID token... and deleted expired data."
                    )
                    // If the time limit is exceeded, withTimeout throws
                    // TimeoutCancellationException, which is caught below as CancellationException
                    // and reported as TIMEOUT. The follow-up syncs are launched in this scope, not
                    // the timeout's, so they are neither timed nor cancelled with it.
                    syncResult = withTimeout(policy.timeoutMillis()) {
                        // SyncDataCoroutine receives the caller's scope and the same trace, and
                        // the SyncStatus it returns becomes the result.
                        SyncDataCoroutine(
                            policy,
                            networkIdentifierKey,
                            repository,
                            normalizedNetworkIdentifierKey,
                            syncTrace
                        )(scope)
                    }
                } else syncResult = SyncStatus.IGNORED.also { syncTrace.putAttribute("SYNC_RESULT", it.name) }
            } else {
                repository.clearSyncMethodIfNotNewer(policy)
                syncTrace.putAttribute("SYNC_RESULT", syncResult.name)
                // No connection: the trace is closed in finally, but the final result is not logged
                return syncResult
            }
        } catch (e: CancellationException) {
            // This catches java.util.concurrent.CancellationException, which kotlinx cancellation
            // exceptions extend. Any cancellation raised inside the try, not only the timeout, is
            // therefore reported as TIMEOUT.
            syncResult = SyncStatus.TIMEOUT.also { syncTrace.putAttribute("SYNC_RESULT", it.name) }
            JPLog.logException(repository.crashlytics, repository.tag, e.fillInStackTrace())
        } catch (e: FirebaseNetworkException) {
            syncResult = SyncStatus.NO_NET.also { syncTrace.putAttribute("SYNC_RESULT", it.name) }
            JPLog.logException(repository.crashlytics, repository.tag, e.fillInStackTrace())
        } catch (e: Exception) {
            // Any other Exception becomes GENERAL_ERROR; each handler records the status on the
            // trace and logs the exception to Crashlytics.
            syncResult = SyncStatus.GENERAL_ERROR.also { syncTrace.putAttribute("SYNC_RESULT", it.name) }
            JPLog.logException(repository.crashlytics, repository.tag, e.fillInStackTrace())
        } finally {
            JPLog.debug(tag = "SYNC_DEBUG_LOG", message = "syncData($policy, $networkIdentifierKey) before syncTrace.stop().")
            syncTrace.stop()
            JPLog.debug(
                tag = "SYNC_DEBUG_LOG",
                message = "syncData($policy, $networkIdentifierKey) before removeCurrentlyPrioritizedSyncMethodIfLowerOrEqualPriority(method)."
            )
            // Because this is in finally, it also runs on the early no-connection return and on
            // the IGNORED path.
            repository.clearSyncMethodIfNotNewer(policy)
        }
        JPLog.debug(tag = "SYNC_DEBUG_LOG", message = "syncData($policy, $networkIdentifierKey) done result: $syncResult.")
        return syncResult
    }
}
