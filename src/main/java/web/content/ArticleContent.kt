/*
 * Builds the blocks that open and close an article page from an Article. The header and footer
 * factories copy nullable nested fields straight across, so a missing titles or publishData object
 * yields null fields rather than an exception. locked is true only when the article's flag is
 * exactly true, so null counts as unlocked. usableImages keeps an image when either its small or
 * its big URL is non-blank.
 */
package web.content

import dk.jp.android.entities.capi.article.Article
import dk.jp.android.entities.capi.article.TopImagesItem

/** The share and gift row of an article (view type 19). */
class ArticleContent(val article: Article?) : Content {
    /**
     * Fixed at 19 even when article is null, so the row type never depends on the article.
     */
    override val limit = 19
}

/** The head of an article (view type 1): title, teaser and the publication line. */
fun ArticleHeader(article: Article): Content = PublicationInfoContent(
    title = article.titles?.default,
    teaser = article.teasers?.default,
    publisher = article.publishData?.publishInfo,
    publicationDate = article.publishData?.publishedTimeFormatted,
    updateMessage = article.updateInfo,
    isPrint = false,
    locked = article.locked == true,
)

/** The byline under the article's media (view type 12): brand label, alternative byline or authors, partner logo. */
fun ArticleFooter(article: Article): Content = BylineContent(
    maerke = article.maerke,
    alternativeByline = article.alternativeByline,
    authors = article.publishData?.authors,
    logoUrl = article.partner?.imageUrl,
)

/** The share and gift row that closes the article body, before its related articles (view type 19). */
fun RelatedHeader(article: Article): Content = ArticleContent(article)

/** The top images that have a picture to show. */
fun List<TopImagesItem>.usableImages(): List<TopImagesItem> =
    filter { !it.small?.url.isNullOrBlank() || !it.big?.url.isNullOrBlank() }
