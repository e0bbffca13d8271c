/*
 * Stores frontpages as FrontpageEntity rows through the frontpage DAO's saveAll, encoding each one
 * with the Json instance of a ready cache state. Frontpages that contain no articles are skipped
 * before encoding. Errors are logged at each stage and not thrown; the result is Unit after the
 * save was attempted, or null when distinctEntries yields null or an exception reaches the outer
 * handler.
 */
package app.article2

import app.cache.CacheStateReady
import app.storage.model.FrontpageEntity
import app.util.distinctEntries
import dk.jp.android.entities.frapi.frontpage.Frontpage
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.encodeToString

internal class SaveFrontpagesWork(
    private val frontpages: Map<String, Frontpage>,
    private val repository: ArticleRepository,
) : suspend (CoroutineScope) -> Unit? {

    override suspend fun invoke(scope: CoroutineScope): Unit? {
        return try {
            // LinkedHashMap keeps the input order of the kept frontpages; for example keys a, b, c
            // with b empty become a, c.
            val filteredMap = LinkedHashMap<String, Frontpage>()
            frontpages.forEach { (key, frontpage) ->
                if (!frontpage.containsNoArticles()) {
                    filteredMap[key] = frontpage
                }
            }

            val entities = filteredMap.entries.mapNotNull { (key, frontpage) ->
                try {
                    val cacheState = repository.cacheHolder
                    val tag = repository.logTag
                    val crashlytics = repository.crashlytics
                    // Checked inside each entry: if the cache is not ready, every frontpage is
                    // logged and dropped, and saveAll gets an empty array.
                    if (cacheState !is CacheStateReady) {
                        throw IllegalArgumentException().fillInStackTrace()
                    }
                    val json = cacheState.json
                    val frontpageJson = try {
                        json.encodeToString(frontpage)
                    } catch (e: Exception) {
                        JPLog.logException(crashlytics, tag, e, "")
                        null
                    }
                    // A failed encode gives null, so mapNotNull leaves that frontpage out.
                    frontpageJson?.let { FrontpageEntity(key, it) }
                } catch (e: Exception) {
                    JPLog.logException(
                        repository.crashlytics,
                        repository.logTag,
                        @Suppress("DEPRECATION") e.fillInStackTrace(),
                        ""
                    )
                    null
                }
            }.distinctEntries()

            entities?.toTypedArray()?.let { arr ->
                try {
                    // A failing save is logged and still reported as Unit.
                    repository.database.frontpageDao().saveAll(*arr)
                } catch (e: Exception) {
                    JPLog.logException(
                        repository.crashlytics,
                        repository.logTag,
                        @Suppress("DEPRECATION") e.fillInStackTrace()
                    )
                }
                Unit
            }
        } catch (e: Exception) {
            JPLog.logException(
                repository.crashlytics,
                repository.logTag,
                @Suppress("DEPRECATION") e.fillInStackTrace(),
                ""
            )
            null
        }
    }
}
