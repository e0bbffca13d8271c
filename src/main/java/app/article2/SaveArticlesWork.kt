/*
 * Encodes each article with the ready cache's Json instance into an ArticleEntity keyed by its map
 * key, carrying the article's lastModified, and inserts the batch through the article DAO.
 * Failures are logged and contained at three levels: per entry, for the insert, and for the whole
 * run. Returns Unit once the insert was attempted, or null if distinctEntries yields null or an
 * exception escapes the inner handlers.
 */
package app.article2

import app.cache.CacheStateReady
import app.storage.model.ArticleEntity
import app.util.distinctEntries
import dk.jp.android.entities.capi.article.Article
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.encodeToString

internal class SaveArticlesWork(
    private val articles: Map<String, Article>,
    private val repository: ArticleRepository,
) : suspend (CoroutineScope) -> Unit? {

    override suspend fun invoke(scope: CoroutineScope): Unit? {
        return try {
            val entities = articles.entries.mapNotNull { (key, article) ->
                try {
                    val cacheState = repository.cacheHolder
                    val tag = repository.logTag
                    val crashlytics = repository.crashlytics
                    // The cache check runs per entry, so with no ready cache every entry throws,
                    // is logged and dropped, leaving an empty batch.
                    if (cacheState !is CacheStateReady) {
                        throw IllegalArgumentException().fillInStackTrace()
                    }
                    val json = cacheState.json
                    val articleJson = try {
                        json.encodeToString(article)
                    } catch (ex: Exception) {
                        JPLog.logException(crashlytics, tag, ex, "")
                        null
                    }
                    // Entries whose encoding failed give null here and are dropped by mapNotNull.
                    articleJson?.let { ArticleEntity(key, it, article.lastModified) }
                } catch (ex: Exception) {
                    JPLog.logException(
                        repository.crashlytics,
                        repository.logTag,
                        @Suppress("DEPRECATION") ex.fillInStackTrace(),
                        ""
                    )
                    null
                }
            }.distinctEntries()
            entities?.toTypedArray()?.let { arr ->
                try {
                    // An insert failure is only logged; the method still returns Unit.
                    repository.database.articleDao().insertArticles(*arr)
                } catch (ex: Exception) {
                    JPLog.logException(
                        repository.crashlytics,
                        repository.logTag,
                        @Suppress("DEPRECATION") ex.fillInStackTrace()
                    )
                }
                Unit
            }
        } catch (ex: Exception) {
            JPLog.logException(repository.crashlytics, repository.logTag,
                @Suppress("DEPRECATION") ex.fillInStackTrace(), "")
            null
        }
    }
}
