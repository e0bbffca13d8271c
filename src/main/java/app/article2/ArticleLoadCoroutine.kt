/*
 * Loads a set of article references under a FetchPolicy and returns one FetchResult whose payload
 * is a map from article id to Article. invoke cleans the ids and then picks a path: read offline,
 * fetch under a policy and fill gaps from a second source, or call the articleMap endpoint
 * directly. When it fills gaps, it merges the first map with the second through mergeArticleMaps
 * and chooses the status by a rule that differs per path. The endpoint call attaches each cached
 * article's last-modified value and hands the response to requestArticle.
 */
package app.article2

import app.actions.extractArticleIdOrDesktop
import app.actions.mergeArticleMaps
import app.storage.model.ArticleLastModifiedEntity
import app.sync.FetchPolicy
import app.sync.SyncStatus
import dk.jp.android.entities.capi.article.Article
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.Request

class ArticleLoadCoroutine(
    val articles: Set<String>,
    val policy: FetchPolicy,
    val repository: ArticleRepository
) : suspend (CoroutineScope) -> FetchResult<Any?> {

    override suspend fun invoke(scope: CoroutineScope): FetchResult<Any?> {
        // Ids the extractor rejects are dropped, and the conversion to a set collapses references
        // that reduce to the same id, so each id is fetched once.
        val sanitized = articles.mapNotNull { it.extractArticleIdOrDesktop(true) }.toSet()

        // The three automatic and fallback policies share one path that always asks ONLINE first;
        // any policy not listed here skips the policy fetch and calls the endpoint directly.
        return when (policy) {
            FetchPolicy.OFFLINE -> repository.fetchOffline(sanitized)
            FetchPolicy.OFFLINE_WITH_FALLBACK -> fetchWithArticleMapFallback(sanitized)
            FetchPolicy.ONLINE_WITH_FALLBACK,
            FetchPolicy.AUTOMATIC_SILENT,
            FetchPolicy.AUTOMATIC -> fetchWithFallback(sanitized, FetchPolicy.ONLINE)
            else -> fetchArticleMap(repository, sanitized)
        }
    }

    private suspend fun fetchWithArticleMapFallback(articles: Set<String>): FetchResult<Any?> {
        val primary: FetchResult<Any?> = repository.fetchWithPolicy(articles, FetchPolicy.OFFLINE)
        val primaryData = primary.payload as Map<String, Article>?
        val status = primary.status
        val error = primary.error
        // An id counts as found only if the offline map has a non-null entry for it; a null
        // payload makes every id missing.
        val (found, missing) = articles.partition { primaryData?.get(it) != null }
        if (missing.isEmpty()) {
            return FetchResult(status, primaryData, error)
        }

        // Only the missing ids are requested, so ids already found offline are not fetched again.
        val fallback = fetchArticleMap(repository, missing.toSet())
        val merged: Map<String, Article>? =
            mergeArticleMaps(primaryData, fallback.payload as Map<String, Article>?)

        // The offline status is kept as soon as it delivered at least one article.
        return FetchResult(if (found.isEmpty()) fallback.status else status, merged, fallback.error)
    }

    private suspend fun fetchWithFallback(
        articles: Set<String>,
        policy: FetchPolicy
    ): FetchResult<Any?> {
        val primary: FetchResult<Any?> = repository.fetchWithPolicy(articles, policy)
        val primaryData = primary.payload as Map<String, Article>?
        val status = primary.status
        val error = primary.error
        val missing = articles.filter { primaryData?.get(it) == null }
        if (missing.isEmpty()) {
            return FetchResult(status, primaryData, error)
        }

        val fallback = repository.fetchOffline(missing.toSet())
        val merged: Map<String, Article>? =
            mergeArticleMaps(primaryData, fallback.payload as Map<String, Article>?)

        // Unlike the offline-first path, the status falls back whenever the primary was not OK.
        // For example, a non-OK primary that found 2 of 3 ids still reports the offline status,
        // while the error stays the primary one.
        return FetchResult(if (status != SyncStatus.OK) fallback.status else status, merged, error)
    }

    private suspend fun fetchArticleMap(repository: ArticleRepository, articles: Set<String>): FetchResult<Any?> {
        return withContext(Dispatchers.IO) {
            // An empty set returns IGNORED with no payload and sends no request, which happens
            // when every sanitized id was rejected.
            if (articles.isEmpty()) {
                return@withContext FetchResult(SyncStatus.IGNORED, null)
            }

            // A failure while reading the cache is swallowed: the map becomes null, and the
            // request goes out without last-modified headers instead of failing.
            val lastModifiedMap = try {
                repository.loadCachedArticles(articles).payload as Map<String, ArticleLastModifiedEntity>?
            } catch (ex: Exception) {
                null
            }
                ?.mapValues { (_, value) -> value.lastModified }

            val requestBuilder = Request.Builder()
            val urlBuilder = HttpUrl.Builder()
                .scheme(repository.apiConfig.scheme)
                .host(repository.apiConfig.host)
                .port(repository.apiConfig.port)
                .addPathSegments("capi/articleMap")

            // Each cached article's last-modified value is sent as a header named after its id.
            articles.forEach { id ->
                urlBuilder.addQueryParameter("articleId", id)
                lastModifiedMap?.get(id)?.let { timestamp ->
                    requestBuilder.addHeader(id, timestamp)
                }
            }

            // siteName is appended after all articleId parameters, so for ids a and b the query
            // reads articleId=a&articleId=b&siteName=policywatch.
            val url = urlBuilder.addQueryParameter("siteName", "policywatch").build()

            val spec = ArticleRepository.RequestSpec(ArticleRepository.HttpMethod.GET, null)
            // requestArticle parses a non-null payload through MapProcessor and, when the payload
            // is null, returns EmptyResultWork's result instead.
            repository.requestArticle(
                url = url,
                requestBuilder = requestBuilder,
                spec = spec,
                allowCache = true,
                parser = { MapProcessor(repository)(it as Map<String, Article>) },
                notFoundResult = { EmptyResultWork()() as FetchResult<Any?>? }
            )
        }
    }
}
