/*
 * Loads the stored job ads record from the Room database and parses its JSON into a list of JobAd,
 * returning it as a CACHE result. Any exception is logged and becomes a GENERAL_ERROR result with
 * no data.
 */
package app.article2

import app.storage.model.JobAdsEntity
import app.sync.SyncStatus
import dk.jp.android.entities.jobAds.JobAd
import dk.jp.android.features.roomStorage.JPRoomDatabase
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope

class CachedMenuReader(
    private val database: JPRoomDatabase,
    private val repository: ArticleRepository
) : suspend (CoroutineScope) -> FetchResult<Any?> {

    override suspend fun invoke(scope: CoroutineScope): FetchResult<Any?> {
        return try {
            val entity: JobAdsEntity? = database.jobAdsDao().get()
            val json: String? = entity?.jobAdsJson
            // A missing row or a null JSON column gives a CACHE result whose data is null, not an
            // error, so callers must check data rather than status.
            val jobAds: List<JobAd>? = if (json != null) {
                parse<List<JobAd>>(
                    responseJson = json,
                    cacheHolder = repository.cacheHolder,
                    logTag = repository.logTag,
                    crashlytics = repository.crashlytics
                )
            } else null
            FetchResult(status = SyncStatus.CACHE, data = jobAds)
        } catch (error: Exception) {
            JPLog.logException(crashlytics = repository.crashlytics, tag = repository.logTag, exception = error.fillInStackTrace())
            FetchResult(status = SyncStatus.GENERAL_ERROR, data = null, error = error)
        }
    }
}
