package web.content

import dk.jp.android.entities.capi.article.Article

/** The share and gift row of an article (view type 19). */
class ArticleContent(val article: Article?) : Content {
    override val limit = 19
}
