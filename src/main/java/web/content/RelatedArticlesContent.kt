/*
 * Holds a nullable list of light article records for view type 7.
 */
package web.content

import dk.jp.android.entities.capi.article.ArticleLight

/** Links to related articles (view type 7). */
class RelatedArticlesContent(val articles: List<ArticleLight>?) : Content {
    override val limit = 7
}
