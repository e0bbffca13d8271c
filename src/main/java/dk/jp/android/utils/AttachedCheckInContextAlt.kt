/*
 * When invoked with a coroutine scope, passes bindLoadingVisibility a lambda that checks whether
 * the weakly held view model reports a logged-in user.
 */
package dk.jp.android.utils

import app.actions.bindLoadingVisibility
import app.ui.binding.BottomSheetContentBinding
import dk.jp.android.features.articleList.ArticleListViewModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope

class AttachedCheckInContextAlt(
    private val binding: BottomSheetContentBinding,
    private val reference: WeakReference<ArticleListViewModel>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A view model that is already gone counts as false
        binding.bindLoadingVisibility { reference.get()?.isLoggedIn() == true }
    }
}
