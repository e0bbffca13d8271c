package dk.jp.android.features.articleList

import dk.jp.android.utils.JPBottomSheetDialogFragment
import app.ui.binding.BottomSheetContentBinding
import app.actions.showMissingInternetForSource
import app.readinglist2.ErrorSource

/**
 * Shows a missing-internet sheet content for a specific [ErrorSource] and
 * forwards the dismiss callback.
 *
 * @property source The error source to show.
 * @property fragment The bottom sheet to dismiss.
 * @property callback The suspend lambda passed on to the sheet content.
 */
class ShowBottomSheetAction(
    private val source: ErrorSource,
    private val fragment: JPBottomSheetDialogFragment,
    private val callback: suspend () -> Unit
) : suspend (BottomSheetContentBinding) -> Unit {
    /** Delegates to [showMissingInternetForSource]. */
    override suspend fun invoke(binding: BottomSheetContentBinding) {
        // The first lambda dismisses the sheet directly; the second only forwards to the supplied
        // callback, so the caller decides what follows.
        binding.showMissingInternetForSource(source, { fragment.dismiss() }, {
            callback()
        })
    }
}
