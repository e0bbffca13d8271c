/*
 * Wraps one gift load as a no-argument suspend function that calls loadArticleGift on the dialog
 * binding for the stored index.
 */
package dk.jp.android.utils

import app.ui.binding.BottomSheetDialogBinding

class ApplyContentAtIndex(
    private val fragment: JPBottomSheetDialogFragment,
    private val binding: BottomSheetDialogBinding,
    private val index: Int
) : suspend () -> Unit {

    override suspend fun invoke() {
        with(fragment) { binding.loadArticleGift(index) }
    }
}
