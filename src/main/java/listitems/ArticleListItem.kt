package listitems

import app.articlelist.ArticleListViewType
import dk.jp.android.features.articleList.ArticleListContent

/** One row of the article list: its content and the row type the adapter shows it with. */
data class ArticleListItem(val content: ArticleListContent, val viewType: ArticleListViewType)
