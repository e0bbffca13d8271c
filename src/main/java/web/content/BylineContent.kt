/*
 * Holds byline data for view type 12; the three text fields are mutable after construction, while
 * the logo URL is not.
 */
package web.content

import dk.jp.android.entities.capi.article.publishData.Author

/** The byline: a brand label, an alternative byline or the authors, with a partner logo (view type 12). */
class BylineContent(
    var maerke: String? = null,
    var alternativeByline: String? = null,
    var authors: List<Author>? = null,
    val logoUrl: String? = null,
) : Content {
    override val limit = 12
}
