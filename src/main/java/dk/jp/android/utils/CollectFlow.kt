/*
 * Suspend function object that hands the binding a predicate reading login state from a weakly
 * held view model.
 */
package dk.jp.android.utils

import dk.jp.android.features.articleList.ArticleListViewModel as ArticleListHost
import app.ui.binding.BottomSheetContentBinding
import app.actions.bindLoadingVisibility
import kotlinx.coroutines.CoroutineScope
import java.lang.ref.WeakReference

class CollectFlow(private val binding: BottomSheetContentBinding, private val viewModelRef: WeakReference<ArticleListHost>): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The predicate is false once the view model has been collected; the scope argument is
        // unused.
        binding.bindLoadingVisibility { viewModelRef.get()?.isLoggedIn() == true }
    }
}
