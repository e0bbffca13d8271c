/*
 * Replaces the list that getList returns and listState collectors observe.
 */
package app.sync

fun BaseRepository.refreshArticles(articles: List<*>) {
    this.listState.value = articles
}
