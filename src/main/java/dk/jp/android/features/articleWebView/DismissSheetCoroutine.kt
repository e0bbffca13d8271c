/*
 * Passes the message resource to showTechnicalError on a bottom sheet binding, with one callback
 * that dismisses the sheet fragment and one that runs the stored suspend block.
 */
package dk.jp.android.features.articleWebView

import app.actions.showTechnicalError
import app.ui.binding.BottomSheetContentBinding
import dk.jp.android.utils.JPBottomSheetDialogFragment

class DismissSheetCoroutine(
    private val messageResId: Int,
    private val fragment: JPBottomSheetDialogFragment,
    private val block: suspend () -> Unit
) : suspend (BottomSheetContentBinding) -> Unit {

    override suspend fun invoke(binding: BottomSheetContentBinding) {
        binding.showTechnicalError(messageResId, { fragment.dismiss() }, { block() })
    }
}
