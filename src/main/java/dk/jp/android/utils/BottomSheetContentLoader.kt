/*
 * Fills the dialog's plain content section by running the given block on it, then has the fragment
 * show only that section.
 */
package dk.jp.android.utils

import app.ui.binding.BottomSheetContentBinding
import app.ui.binding.BottomSheetDialogBinding
import kotlinx.coroutines.CoroutineScope

class BottomSheetContentLoader(
    private val block: suspend (BottomSheetContentBinding) -> Unit,
    private val binding: BottomSheetDialogBinding,
    private val fragment: JPBottomSheetDialogFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        block.invoke(binding.bottomSheetDialogContent)
        // Runs only after the suspending block has returned; if the block throws, the section is
        // never shown.
        with(fragment) { binding.showOnlyBinding(binding.bottomSheetDialogContent) }
    }
}
