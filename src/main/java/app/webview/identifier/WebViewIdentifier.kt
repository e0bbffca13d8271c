package app.webview.identifier

import app.referer.ExternalReferer

/** What a web view shows: an article or a section. */
sealed interface WebViewIdentifier

/** An article page by id; the referer tells where the reader came from. */
data class ArticleWebViewIdentifier(
    val articleId: Int,
    val externalReferer: ExternalReferer? = null,
) : WebViewIdentifier

/** A section page by its position in the SectionList (0 is the front page). */
data class SectionWebViewIdentifier(val sectionId: Int) : WebViewIdentifier
