/*
 * Shares the log tag used by the adapter and tells whether a view type is one of the five article
 * row types bound by FrapiArticleViewHolder.
 */
package app.articlelist

val TAG: String = ArticleListAdapterImpl::class.java.simpleName

fun ArticleListViewType.isFrapiArticleType(): Boolean = when (this) {
  ArticleListViewType.MOST_READ_FRAPI_ARTICLE,
  ArticleListViewType.TOP_FRAPI_ARTICLE,
  ArticleListViewType.LATEST_NEWS_FRAPI_ARTICLE,
  ArticleListViewType.DAILY_LIVE_CONTENT_ARTICLE,
  ArticleListViewType.STANDARD_FRAPI_ARTICLE -> true
  else -> false
}
