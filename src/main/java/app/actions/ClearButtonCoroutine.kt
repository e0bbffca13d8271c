/*
 * Shows the missing-internet state for the CLEAR source on a bottom-sheet binding. It passes a
 * plain callback that runs the dialog action and a suspend callback that opens the access status
 * sheet with the same action.
 */
package app.actions

import android.view.View
import androidx.fragment.app.FragmentManager
import app.ui.binding.BottomSheetContentBinding
import app.readinglist2.ErrorSource

class ClearButtonCoroutine(
    private val dialogAction: () -> Unit,
    private val fragmentManager: FragmentManager,
    private val view: View
) : suspend (BottomSheetContentBinding) -> Unit {
    /**
     * Runs the action directly, on the calling thread.
     */
    private fun invokeAction(action: () -> Unit) = action.invoke()

    override suspend fun invoke(scope: BottomSheetContentBinding) {
        scope.showMissingInternetForSource(
            ErrorSource.CLEAR,
            { invokeAction(dialogAction) },
            FragmentClearCoroutine(fragmentManager, view, dialogAction)
        )
    }
}
