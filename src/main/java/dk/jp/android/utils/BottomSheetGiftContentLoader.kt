/*
 * Runs a suspend block on the dialog's gift section, whose binding is ShareButtonsBinding under an
 * import alias, and then shows only that section.
 */
package dk.jp.android.utils

import app.ui.binding.BottomSheetDialogBinding
import app.ui.binding.ShareButtonsBinding as BottomSheetGiftContentBinding
import kotlinx.coroutines.CoroutineScope

class BottomSheetGiftContentLoader(
    private val block: suspend (BottomSheetGiftContentBinding) -> Unit,
    private val binding: BottomSheetDialogBinding,
    private val fragment: JPBottomSheetDialogFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        block.invoke(binding.bottomSheetDialogContentGift)
        // Comes after the block finishes, so the gift section is filled before it is shown; an
        // exception in the block skips this step.
        with(fragment) { binding.showOnlyBinding(binding.bottomSheetDialogContentGift) }
    }
}
