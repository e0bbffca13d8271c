/*
 * Adapts a map of articles keyed by string into a suspend function that delegates to
 * repository.processMap.
 */
package app.article2

import dk.jp.android.entities.capi.article.Article

internal class MapProcessor(
    private val repository: ArticleRepository,
) : suspend (Map<String, Article>) -> Any? {

    override suspend fun invoke(data: Map<String, Article>): Any? = repository.processMap(data)
}
