package app.actions

import app.ui.binding.BottomSheetContentBinding
import dk.jp.android.utils.JPBottomSheetDialogFragment

/**
 * Binds the loading visibility of a bottom-sheet binding through an ArticleStatusCheck built from
 * the fragment given at construction.
 */
class SheetContentCoroutine(private val fragment: JPBottomSheetDialogFragment) : suspend (BottomSheetContentBinding) -> Unit {
    override suspend fun invoke(scope: BottomSheetContentBinding) {
        scope.bindLoadingVisibility(ArticleStatusCheck(fragment))
    }
}
