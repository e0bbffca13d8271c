package dk.jp.android.features.articleList

import dk.jp.android.utils.JPBottomSheetDialogFragment
import app.ui.binding.BottomSheetContentBinding
import app.actions.bindLoadingVisibility
import app.actions.showNoAccess

/**
 * Shows the no-access sheet content and the missing-internet sheet content.
 *
 * @property fragment The hosting bottom sheet (used for dismissal).
 * @property activity Used to access the view model for login and the logged-in check.
 */
class ShowSheetWithCheck(
    private val fragment: JPBottomSheetDialogFragment, private val activity: ArticleListActivity,
) : suspend (BottomSheetContentBinding) -> Unit {
    /** Shows the access sheet, then the content driven by the logged-in check. */
    override suspend fun invoke(binding: BottomSheetContentBinding) {
        // The view model is looked up through a weak reference on each call; if it is gone, login
        // is silently skipped.
        binding.showNoAccess({ fragment.dismiss() }) { weakReference ->
            activity.articleListViewModelReference().get()?.authManager?.suspendBindView(weakReference)
        }
        // Both contents are applied to the same binding in order, with the missing-internet
        // content set after the no-access content.
        binding.bindLoadingVisibility {
            // true if the view model reports that the user is logged in
            activity.articleListViewModelReference().get()?.isLoggedIn() ?: false
        }
    }
}
