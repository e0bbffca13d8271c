/*
 * Builds one ArticleInReadingListEntity from the urn and listed flag and adds it through the
 * articleInReadingList DAO. Returns null if building the entity throws; otherwise returns Unit,
 * even when addAll fails, since that error is only logged.
 */
package app.article2

import app.storage.model.ArticleInReadingListEntity
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope

internal class SavePageEntryWork(
    private val urn: String,
    private val listed: Boolean,
    private val repository: ArticleRepository,
) : suspend (CoroutineScope) -> Unit? {

    override suspend fun invoke(scope: CoroutineScope): Unit? {
        val entry = try {
            ArticleInReadingListEntity(urn, listed)
        } catch (e: Exception) {
            JPLog.logException(
                repository.crashlytics,
                repository.logTag,
                @Suppress("DEPRECATION") e.fillInStackTrace(),
                ""
            )
            null
        }

        return entry?.let {
            try {
                // addAll receives the single entity as its only vararg element.
                repository.database.articleInReadingListDao().addAll(it)
            } catch (e: Exception) {
                JPLog.logException(
                    repository.crashlytics,
                    repository.logTag,
                    @Suppress("DEPRECATION") e.fillInStackTrace()
                )
            }
            Unit
        }
    }
}
