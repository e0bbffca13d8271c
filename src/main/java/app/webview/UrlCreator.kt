package app.webview

import app.article.url.ArticleUrlBuilder
import app.bff.BffHostProvider
import app.bff.BffHostProviderImpl
import app.section.url.SectionUrlBuilder
import app.webview.identifier.ArticleWebViewIdentifier
import app.webview.identifier.SectionWebViewIdentifier
import app.webview.identifier.WebViewIdentifier
import auth.session.BuildEnvironment
import okhttp3.HttpUrl

/// Builds WebView URLs from article and section identifiers, and identifiers from URLs
class UrlCreator(
    abstractWebViewArticleUrlCreator: ArticleUrlBuilder,
    abstractWebViewSectionUrlCreator: SectionUrlBuilder,
    /** Where the web site answers: a built URL on the backend's host takes its scheme and port too. */
    private val backend: BffHostProvider = BffHostProviderImpl(),
) {

    private fun HttpUrl.onBackend(): HttpUrl =
        if (host == backend.host) newBuilder().scheme(backend.scheme).port(backend.port).build() else this

    private val articleUrlCreator: ArticleUrlBuilder
    private val sectionUrlCreator: SectionUrlBuilder

    fun articleUrl(path : String?, buildEnvironment: BuildEnvironment) : HttpUrl?
    {
        return articleUrlCreator.buildUrlFromPath(path,buildEnvironment)?.onBackend()
    }
    init {
        articleUrlCreator = abstractWebViewArticleUrlCreator
        sectionUrlCreator = abstractWebViewSectionUrlCreator
    }

    /// Return the correct URL for the WebViewIdentifier, nil if it cannot be calculated
    fun urlFor(webViewIdentifier: WebViewIdentifier, buildEnvironment: BuildEnvironment): HttpUrl? {
        // The article branch returns directly, and the section branch yields the if-expression's
        // value.
        return if (webViewIdentifier is ArticleWebViewIdentifier) {
            return articleUrlCreator!!.buildArticleUrl(webViewIdentifier, buildEnvironment).onBackend()
        } else if (webViewIdentifier is SectionWebViewIdentifier) {
            sectionUrlCreator.buildUrl(webViewIdentifier, buildEnvironment).onBackend()
        } else {
            // Any other identifier type throws NotImplementedError at runtime instead of returning
            // null.
            TODO("This WebViewIdentifierInterface is not yet supported")
        }
    }
    /// Return the correct URL for the WebViewIdentifier, or the default if it cannot be calculated
    fun urlOrDefault(webViewIdentifier: WebViewIdentifier, buildEnvironment: BuildEnvironment) : HttpUrl {
        // Falls back only when urlFor returns null; an unsupported identifier type still throws
        // from urlFor.
        val url = urlFor(webViewIdentifier, buildEnvironment)
        return url ?: defaultUrl(buildEnvironment)
    }

    /// Attempts to locate an article id in the url, and otherwise a section id
    //
    fun identifierFor(httpUrl: HttpUrl): WebViewIdentifier {
        // Article parsing takes priority, so a URL matching both formats becomes an article
        // identifier.
        val nArticleUrl = articleUrlCreator.toArticleId(httpUrl)

        if (nArticleUrl != null) {
            return nArticleUrl
        } else {
            // The section parser always yields an identifier, so every URL maps to one.
            val nSectionUrl = sectionUrlCreator.toSectionId(httpUrl)
            return nSectionUrl
        }
    }

    /// Return the default URL
    //
    fun defaultUrl(buildEnvironment: BuildEnvironment): HttpUrl {
        return sectionUrlCreator.defaultUrl(buildEnvironment).onBackend()
    }


    /// Return the URL of the podcast section, nil when the section list has none
    fun podcastSectionUrl(buildEnvironment: BuildEnvironment): HttpUrl? =
        sectionUrlCreator.sectionList.sections.indexOfFirst { it.trim('/') == PODCAST_SECTION }
            .takeIf { it >= 0 }
            ?.let { sectionUrlCreator.buildUrl(SectionWebViewIdentifier(it), buildEnvironment).onBackend() }

    companion object {
        /// The path of the podcast section, which also keys its list
        const val PODCAST_SECTION = "podcast"
    }

    /// Return the root URL
    fun rootUrl(buildEnvironment: BuildEnvironment) : HttpUrl {
        return sectionUrlCreator.rootUrl(buildEnvironment).onBackend()
    }
}
