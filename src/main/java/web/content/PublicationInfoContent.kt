/*
 * A plain holder for the header row; only isPrint and locked are non-null, and every text field
 * may be null.
 */
package web.content

/** The article header: title, teaser and the publication line (view type 1). */
class PublicationInfoContent(
    val title: String?,
    val teaser: String?,
    val publisher: String?,
    val publicationDate: String?,
    val updateMessage: String?,
    val isPrint: Boolean,
    val locked: Boolean,
) : Content {
    override val limit = 1
}
