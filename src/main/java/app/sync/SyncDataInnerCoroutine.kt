package app.sync

import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the job ads for [fetchPolicy] and publishes them to the repository's job ads state.
 */
class SyncDataInnerCoroutine(
    private val fetchPolicy: FetchPolicy,
    private val frontpageId: String,
    private val repository: FrontpageRepository
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        JPLog.debug(
            "SYNC_DEBUG_LOG",
            "syncData($fetchPolicy, $frontpageId), before internalGetJobAds($fetchPolicy)."
        )

        // The fetch result is stored whole, including its status and error, so observers of the
        // job ads state also see failures.
        val jobAdsFetchResult = repository.internalGetJobAds(fetchPolicy)

        repository.jobAds.value = jobAdsFetchResult
    }
}
