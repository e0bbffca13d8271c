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
            "syncData($fetchPolicy, $frontpageId), before fetchJobIds($fetchPolicy)."
        )

        // The job ad ids are stored in the repository's state; a failed fetch stores an empty set.
        val jobAdsFetchResult = repository.fetchJobIds(fetchPolicy)

        repository.jobIdsState.value = jobAdsFetchResult
    }
}
