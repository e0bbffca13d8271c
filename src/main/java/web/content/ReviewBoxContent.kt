/*
 * A review block; ratingValue stays a string, and reviews holds nested Content blocks or null.
 */
package web.content

/** A review box: type, title, teaser, star rating as text and nested blocks (view type 5). */
class ReviewBoxContent(
    val type: String?,
    val title: String?,
    val teaser: String?,
    val ratingValue: String?,
    val reviews: List<Content>?,
) : Content {
    override val limit = 5
}
