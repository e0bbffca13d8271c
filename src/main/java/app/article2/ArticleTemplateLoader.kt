/*
 * Fetches the article template by a FetchPolicy: straight from the remote API, straight from the
 * local cache, or from one source and then the other when the first yields no content. The loader
 * is a suspend function value taking a CoroutineScope, so a caller invokes it like a lambda.
 * Request execution, template storage and the cache read are all delegated to ArticleRepository.
 */
package app.article2

import app.article2.ArticleRepository.HttpMethod
import app.article2.ArticleRepository.RequestSpec
import app.sync.FetchPolicy
import app.sync.FetchPolicy.AUTOMATIC
import app.sync.FetchPolicy.AUTOMATIC_SILENT
import app.sync.FetchPolicy.INITIAL
import app.sync.FetchPolicy.OFFLINE
import app.sync.FetchPolicy.OFFLINE_WITH_FALLBACK
import app.sync.FetchPolicy.ONLINE
import app.sync.FetchPolicy.ONLINE_WITH_FALLBACK
import dk.jp.android.entities.capi.template.ArticleTemplate
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope
import okhttp3.HttpUrl
import okhttp3.Request

class ArticleTemplateLoader(
    private val policy: FetchPolicy,
    private val repository: ArticleRepository
) : suspend (CoroutineScope) -> FetchResult<ArticleTemplate?> {

    override suspend fun invoke(scope: CoroutineScope): FetchResult<ArticleTemplate?> {
        JPLog.debug("SYNC_DEBUG_LOG", "getArticleTemplate($policy) initialising.")
        val result = when (policy) {
            INITIAL, ONLINE -> {
                // The URL is rebuilt on each call from apiConfig's scheme, host and port, and
                // always carries the fixed siteName query parameter.
                val url = HttpUrl.Builder()
                    .scheme(repository.apiConfig.scheme)
                    .host(repository.apiConfig.host).port(repository.apiConfig.port)
                    .addPathSegments("capi/articleTemplate")
                    .addQueryParameter("siteName", "policywatch")
                    .build()
                // Sends a GET with no request body and cache set to false; a response body is
                // passed to storeTemplate, and a bodiless response maps to null.
                repository.fetchRemote(
                    url = url,
                    builder = Request.Builder(),
                    spec = RequestSpec(HttpMethod.GET, null),
                    cache = false,
                    onBody = { repository.storeTemplate(it) },
                    onNoBody = { null }
                )
            }
            OFFLINE -> repository.loadCachedTemplate(repository.database)
            ONLINE_WITH_FALLBACK,
            AUTOMATIC_SILENT,
            AUTOMATIC -> {
                // Online is tried first, and it is replaced only when its content is null. In that
                // case the online status is discarded: a failed network call followed by a cache
                // hit is reported with the offline result's status.
                val result = repository.getArticleTemplate(ONLINE)
                result.takeIf { it.content != null } ?: repository.getArticleTemplate(OFFLINE)
            }
            OFFLINE_WITH_FALLBACK -> {
                // This mirrors the branch above: cached content wins, and the network is tried
                // only when the offline result has null content.
                val result = repository.getArticleTemplate(OFFLINE)
                result.takeIf { it.content != null } ?: repository.getArticleTemplate(ONLINE)
            }
        }
        val isNull = result.content == null
        // Logs the status and whether content is null for every policy, including the fallback
        // ones, after the branch has resolved.
        JPLog.debug("SYNC_DEBUG_LOG", "getArticleTemplate($policy) syncResult: ${result.status}, result isNull: $isNull.")
        return result
    }
}
