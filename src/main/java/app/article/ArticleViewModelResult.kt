/*
 * Pairs a possibly missing article with a result state and tracking flag, where fromArticle
 * reports SUCCESSFUL for an article and ERROR for null.
 */
package app.article

import app.actions.ResultState
import dk.jp.android.entities.capi.article.Article

/**
 * Defaults give no article and tracking off, as in a plain LOADING result.
 */
data class ArticleViewModelResult(
    val resultState: ResultState,
    val article: Article? = null,
    val shouldTrack: Boolean = false
) {
    companion object {
        fun fromArticle(article: Article?, shouldTrack: Boolean): ArticleViewModelResult =
            ArticleViewModelResult(
                resultState = if (article != null) {
                    ResultState.SUCCESSFUL
                } else {
                    ResultState.ERROR
                },
                article = article,
                shouldTrack = shouldTrack
            )
    }
}
