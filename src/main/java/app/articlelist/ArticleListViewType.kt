/*
 * Since ordinals are the view types, inserting or reordering constants renumbers later rows; e.g.
 * adding one before BANNER_AD moves BANNER_AD from 10 to 11.
 */
package app.articlelist

/**
 * The row types of the article list. The adapter uses the ordinal as the RecyclerView view type,
 * so getItemViewType and onCreateViewHolder read the same order.
 */
enum class ArticleListViewType {
    BLOCK_HEADER_FRAPI_ZONE,
    BLOCK_HEADER_EXTRA_SPACE,
    BLOCK_HEADER_SECTION,
    BLOCK_HEADER,
    LATEST_NEWS_BLOCK_HEADER,
    DAILY_LIVE_CONTENT_ARTICLE,
    LATEST_NEWS_FRAPI_ARTICLE,
    MOST_READ_FRAPI_ARTICLE,
    TOP_FRAPI_ARTICLE,
    STANDARD_FRAPI_ARTICLE,
    BANNER_AD,
    JOB_AD,
}
