/*
 * Builds https article URLs whose host comes from the subclass's per-environment map, and maps
 * URLs back to article ids through the injected httpUrlToArticleId function.
 */
package app.article.url

import app.webview.identifier.ArticleWebViewIdentifier as ArticleWebViewId
import auth.session.BuildEnvironment
import okhttp3.HttpUrl

abstract class ArticleUrlBuilder(
    val httpUrlToArticleId: (HttpUrl) -> Int?,
) {
    fun buildUrlFromPath(
        path: String?,
        buildEnvironment: BuildEnvironment,
    ): HttpUrl? = path?.let {
        // A null path yields null; otherwise one leading slash is dropped, so "/news/a" becomes
        // the segments news and a.
        val pathSegment = it.removePrefix("/")
        pathSegment?.let {
            val builderWithParams = HttpUrl.Builder().scheme(ARTICLE_SCHEME).applyEnvironment(buildEnvironment)
            builderWithParams.addPathSegments(pathSegment).build()
        }
    }

    abstract fun getQueryParams(): Map<BuildEnvironment, String>

    fun buildArticleUrl(
        articleWebViewIdentifier: ArticleWebViewId,
        buildEnvironment: BuildEnvironment,
    ): HttpUrl = HttpUrl.Builder()
        .scheme(ARTICLE_SCHEME)
        .applyEnvironment(buildEnvironment)
        .addPathSegment("ECE${articleWebViewIdentifier.articleId}")
        .addQueryParameter(QUERY_CLIENT_KEY, CLIENT_APPLICATION)
        .build()

    fun toArticleId(httpUrl: HttpUrl): ArticleWebViewId? {
        val articleId = httpUrlToArticleId(httpUrl)
        articleId?.also {
            return ArticleWebViewId(articleId)
        }
        return null
    }

    fun HttpUrl.Builder.applyEnvironment(buildEnvironment: BuildEnvironment): HttpUrl.Builder {
        // getValue throws NoSuchElementException when the map has no host for this environment, so
        // every URL builder call needs an entry for each environment it is given.
        val queryParamsWithResolvedEnvironment = getQueryParams().getValue(buildEnvironment)
        return host(queryParamsWithResolvedEnvironment)
    }
}

private const val ARTICLE_SCHEME = "https"
private const val QUERY_CLIENT_KEY = "client"
private const val CLIENT_APPLICATION = "app"
