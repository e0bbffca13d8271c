/*
 * Fetches the frontpage map for a fetch policy. It first gets the menu from the repository,
 * falling back to a policy-based fetch, then passes the menu to the backend service. A missing
 * menu or any Exception produces a GENERAL_ERROR result.
 */
package app.sync

import app.article2.FetchResult
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SyncFrontpageContinuation(
    private val policy: FetchPolicy,
    private val repository: FrontpageRepository
) : suspend (CoroutineScope) -> FetchResult<Any?> {

    /**
     * Never throws an Exception: failures come back as a GENERAL_ERROR FetchResult<Any?> that carries
     * the cause.
     */
    override suspend fun invoke(scope: CoroutineScope): FetchResult<Any?> {
        JPLog.debug(tag = "SYNC_DEBUG_LOG", message = "syncFrontpageMap($policy) initialising.")
        return try {
            // The cached menu is read on Dispatchers.Main; a null result falls through to a fetch
            // with the same policy.
            var parsedMenuCache = withContext(Dispatchers.Main) { repository.getMenu() }
            if (parsedMenuCache == null) parsedMenuCache = repository.fetchMenu(policy)
            val syncResult = parsedMenuCache?.let {
                repository.bffService.fetchFrontpageMap(it, policy)
            } ?: FetchResult(
                SyncStatus.GENERAL_ERROR, null, NullPointerException("Unable to get the parsedMenuCache")
            )
            JPLog.debug(tag = "SYNC_DEBUG_LOG", message = "syncFrontpageMap($policy) syncResult: ${syncResult.status}.")
            syncResult
        } catch (e: Exception) {
            // Logs through Firebase.crashlytics directly rather than through
            // repository.crashlytics.
            JPLog.logException(Firebase.crashlytics, repository.tag, e.fillInStackTrace())
            FetchResult(SyncStatus.GENERAL_ERROR, null, e)
        }
    }
}
