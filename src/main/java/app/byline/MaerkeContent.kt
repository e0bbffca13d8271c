package app.byline

/**
 * View type 3 selects MaerkeViewHolder; the text is shown unchanged.
 */
class MaerkeContent(
    val maerke: String
) : FetchResult {
    override val viewType: Int
        get() = 3
}
