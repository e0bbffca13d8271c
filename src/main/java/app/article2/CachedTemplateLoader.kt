/*
 * Reads the stored article template row and decodes its JSON into an ArticleTemplate with the
 * repository's JSON format. A missing row, null or blank JSON, and undecodable JSON each give
 * CACHE status with null content. Any other exception, including a cache holder that is not
 * CacheStateReady, gives GENERAL_ERROR carrying the exception.
 */
package app.article2

import app.cache.CacheStateReady
import app.sync.SyncStatus
import dk.jp.android.entities.capi.template.ArticleTemplate
import dk.jp.android.features.roomStorage.JPRoomDatabase
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.decodeFromString

class CachedTemplateLoader(
    private val database: JPRoomDatabase,
    private val repository: ArticleRepository
) : suspend (CoroutineScope) -> FetchResult<ArticleTemplate?> {

    override suspend fun invoke(scope: CoroutineScope): FetchResult<ArticleTemplate?> = try {
        val result = database.articleTemplateDao().get()?.let {
            val serializer = repository.cacheHolder
            val json = it.articleTemplateJson
            val tag = repository.logTag
            val crashlytics = repository.crashlytics
            // Only a JSON-backed serializer can decode the stored template.
            if (serializer !is CacheStateReady) {
                // This is thrown rather than returned, so the outer catch turns it into a
                // GENERAL_ERROR result instead of a CACHE result.
                throw IllegalArgumentException().fillInStackTrace()
            }
            val format = serializer.json
            if (json != null && json.isNotBlank()) {
                try {
                    format.decodeFromString<ArticleTemplate>(json)
                } catch (e: Exception) {
                    JPLog.logException(crashlytics, tag, e, "")
                    null
                }
            } else {
                null
            }
        }
        FetchResult(SyncStatus.CACHE, result)
    } catch (e: Exception) {
        JPLog.logException(repository.crashlytics, repository.logTag, e.fillInStackTrace())
        FetchResult(SyncStatus.GENERAL_ERROR, null, e)
    }
}
