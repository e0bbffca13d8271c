package listitems

/**
 * A loaded article list: its rows by position, the section id page views are tracked under, the
 * section colour for the divider and the title for the toolbar.
 */
data class ArticleListData(
    val articleListContentMap: Map<Int, ArticleListItem>,
    val trackingValue: Int?,
    val dividerColor: Int,
    val title: String?,
) {
    /** Tells one loaded page from another, so a page view is tracked once per page. */
    val pageNumber: Int get() = articleListContentMap.hashCode()
}
