package dk.jp.android.features.articleList

import dk.jp.android.utils.JPBottomSheetDialogFragment
import app.ui.binding.BottomSheetContentBinding
import app.actions.showTechnicalErrorForSource
import app.readinglist2.ErrorSource

/**
 * Shows an access-status sheet for a specific [ErrorSource] and passes the dismiss callback.
 *
 * @property source The error source to show.
 * @property fragment The bottom sheet to dismiss.
 * @property callback The suspend lambda passed on to the sheet content.
 */
class ShowUpdateSheetAction(
    private val source: ErrorSource,
    private val fragment: JPBottomSheetDialogFragment,
    private val callback: suspend () -> Unit
) : suspend (BottomSheetContentBinding) -> Unit {
    /** Delegates to [showTechnicalErrorForSource]. */
    override suspend fun invoke(binding: BottomSheetContentBinding) {
        // Mirrors ShowBottomSheetAction but shows the access-status sheet for the given source.
        binding.showTechnicalErrorForSource(
            source, { fragment.dismiss() }, { callback() }
        )
    }
}
