/*
 * When called as a suspend function, asks the binding to load the gift at the stored index, with
 * the fragment as receiver.
 */
package dk.jp.android.utils

import app.ui.binding.BottomSheetDialogBinding

class ApplyContentAtIndexRetry(
    private val fragment: JPBottomSheetDialogFragment,
    private val binding: BottomSheetDialogBinding,
    private val index: Int
) : suspend () -> Unit {

    override suspend fun invoke() {
        with(fragment) { binding.loadArticleGift(index) }
    }
}
