/*
 * A suspend function taking a coroutine scope, which ties the content binding's loading visibility
 * to the view model's login state through bindLoadingVisibility.
 */
package dk.jp.android.utils

import app.actions.bindLoadingVisibility
import app.ui.binding.BottomSheetContentBinding
import dk.jp.android.features.articleList.ArticleListViewModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope

class AttachedCheckInContext(
    private val binding: BottomSheetContentBinding,
    private val reference: WeakReference<ArticleListViewModel>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A view model that is already gone counts as false
        binding.bindLoadingVisibility { reference.get()?.isLoggedIn() == true }
    }
}
