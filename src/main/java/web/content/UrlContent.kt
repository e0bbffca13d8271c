/*
 * Holds only the article URL, which may be null, for view type 18.
 */
package web.content

/** The reading-list control of an article, keyed by the article's URL (view type 18). */
class UrlContent(val url: String?) : Content {
    override val limit = 18
}
