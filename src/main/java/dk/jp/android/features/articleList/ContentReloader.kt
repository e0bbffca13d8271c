/*
 * Restarts loading for an id: cancels any running render job, sets firstLoad, then fetches again.
 */
package dk.jp.android.features.articleList

internal object ContentReloader {

    internal suspend fun ArticleListViewModel.reloadContent(id: String) {
        renderJob?.cancel()
        firstLoad.set(true)
        fetchContent(id)
    }

}
