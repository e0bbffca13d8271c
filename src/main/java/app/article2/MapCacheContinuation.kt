/*
 * Forwards a map to the repository's loadCache and returns its result.
 */
package app.article2

class MapCacheContinuation(
	private val repository: ArticleRepository
) : suspend (Map<*, *>) -> Any? {

	override suspend fun invoke(map: Map<*, *>): Any? = repository.loadCache(map)
}
