/*
 * Carries an alternative byline string as an item of view type 4, which ContentAdapter draws with
 * MaerkeViewHolder.
 */
package app.byline

class AlternativeBylineContent(
    val alternativeByline: String
) : FetchResult {
    override val viewType: Int
        get() = 4
}
