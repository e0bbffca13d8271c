/*
 * Invoking this suspend function calls clear() on the repository database's readingListDao,
 * ignoring the scope argument.
 */
package app.article2

import kotlinx.coroutines.CoroutineScope

internal class ClearCacheWork(
    private val repository: ArticleRepository,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        repository.database.readingListDao().clear()
    }
}
