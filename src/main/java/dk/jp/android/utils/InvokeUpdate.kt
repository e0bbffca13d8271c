/*
 * Suspend function object that, when invoked, calls loadArticleGift on the binding with the stored
 * index, with the fragment as receiver.
 */
package dk.jp.android.utils

import app.ui.binding.BottomSheetDialogBinding

class InvokeUpdate(private val fragment: JPBottomSheetDialogFragment, private val binding: BottomSheetDialogBinding, private val index: Int): suspend () -> Unit {
    override suspend fun invoke() {
        with(fragment) { binding.loadArticleGift(index) }
    }
}
