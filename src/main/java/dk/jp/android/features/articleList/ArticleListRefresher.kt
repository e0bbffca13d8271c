/*
 * Loads the fragment's section articles through the activity's view model when invoked.
 */
package dk.jp.android.features.articleList

import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope

class ArticleListRefresher(
    private val activity: ArticleListActivity,
    private val fragment: Fragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = activity.articleListViewModel
        // Throws ClassCastException unless the fragment is an ArticleListFragment, and the scope
        // argument is not used.
        viewModel.loadArticles((fragment as ArticleListFragment).getSectionUrl())
    }
}
