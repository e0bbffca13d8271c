package app.article2

import app.sync.SyncStatus
import dk.jp.android.entities.capi.menu.Menu
import dk.jp.android.features.roomStorage.JPRoomDatabase
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.decodeFromString
import app.cache.CacheStateReady

/**
 * Loads the basic navigation [Menu] that was previously stored in the database.
 *
 * @return [FetchResult<Any?>] with [SyncStatus.CACHE] where data is the cached Menu, or null if nothing
 * usable is stored
 */
class CachedMenuLoader(
    private val database: JPRoomDatabase,
    private val repository: ArticleRepository,
) : suspend (CoroutineScope) -> FetchResult<Any?> {

    /**
     * Any failure reading the database or finding a usable serializer yields GENERAL_ERROR; a
     * missing or undecodable menu still yields CACHE with null data.
     */
    override suspend fun invoke(scope: CoroutineScope): FetchResult<Any?> =
        try {
            val cachedMenu = database.menuDao().get()
            val menu: Menu? = if (cachedMenu != null) {
                val serializer = repository.cacheHolder
                val menuJson = cachedMenu.menuJson
                val tag = repository.logTag
                val crashlytics = repository.crashlytics
                // Decoding needs the kotlinx Json instance, which only CacheStateReady exposes;
                // otherwise the outer handler reports an error.
                if (serializer !is CacheStateReady) {
                    throw IllegalArgumentException().fillInStackTrace()
                }
                val json = serializer.json
                // A null or blank stored string is treated as no menu, skipping the decoder.
                menuJson?.takeIf { it.isNotBlank() }?.let {
                    try {
                        json.decodeFromString<Menu>(it)
                    } catch (e: Exception) {
                        JPLog.logException(crashlytics, tag, e, "")
                        null
                    }
                }
            } else {
                null
            }
            FetchResult(SyncStatus.CACHE, menu)
        } catch (e: Exception) {
            JPLog.logException(repository.crashlytics, repository.logTag, e.fillInStackTrace())
            FetchResult(SyncStatus.GENERAL_ERROR, null, e)
        }
}
