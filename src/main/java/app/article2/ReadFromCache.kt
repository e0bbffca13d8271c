/*
 * Loads the stored reading list from its database row, decodes it with the codec held by a ready
 * cache, and wraps it in a FetchResult. The status is CACHE both for a decoded list and for an
 * empty value, and GENERAL_ERROR when anything throws.
 */
package app.article2

import app.cache.CacheStateReady
import dk.jp.android.entities.bff.readingList.ReadingListWithOffset
import dk.jp.android.features.roomStorage.JPRoomDatabase
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.decodeFromString
import app.sync.SyncStatus

/**
 * Reads the stored reading list from the database and decodes it with the repository's codec.
 */
class ReadFromCache(
    private val database: JPRoomDatabase,
    private val repository: ArticleRepository,
) : suspend (CoroutineScope) -> FetchResult<Any?> {

    override suspend fun invoke(scope: CoroutineScope): FetchResult<Any?> =
        try {
            // A missing row or a null column skips decoding entirely and yields a CACHE result
            // with null data.
            val readingListJson: String? = database.readingListDao().get()?.readingListJson
            val readingList: ReadingListWithOffset? = readingListJson?.let { json ->
                when (val internalCacheState =
                    repository.cacheHolder) {
                    is CacheStateReady -> {
                        val json = internalCacheState.codec()
                        when {
                            // Blank JSON also gives null instead of a decode attempt.
                            readingListJson.isBlank() -> {
                                null
                            }
                            else -> {
                                try {
                                    json.decodeFromString<ReadingListWithOffset>(readingListJson)
                                } catch (exception: java.lang.Exception) {
                                    JPLog.logException(
                                        repository.crashlytics,
                                        repository.logTag,
                                        exception,
                                        ""
                                    )
                                    // A malformed payload is logged but still reported with the
                                    // CACHE status, so callers must check the data for null, not
                                    // just the status.
                                    null
                                }
                            }
                        }
                    }
                    else -> {
                        // A cache that is not ready throws here, and the outer catch turns this
                        // into GENERAL_ERROR.
                        throw IllegalArgumentException().fillInStackTrace()
                    }
                }
            }
            FetchResult(SyncStatus.CACHE, readingList)
        } catch (e: java.lang.Exception) {
            JPLog.logException(repository.crashlytics, repository.logTag, e.fillInStackTrace())
            FetchResult(SyncStatus.GENERAL_ERROR, null, e)
        }
}
