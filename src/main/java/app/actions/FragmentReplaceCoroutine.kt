package app.actions

import android.view.View
import androidx.fragment.app.FragmentManager

/**
 * Suspend wrapper that passes the stored fragment manager, view and dialog action to
 * showAccessStatusSheet when invoked.
 */
class FragmentReplaceCoroutine(
    private val fragmentManager: FragmentManager,
    private val view: View,
    private val dialogAction: () -> Unit
) : suspend () -> Unit {
    override suspend fun invoke() {
        showAccessStatusSheet(fragmentManager, view, dialogAction)
    }
}
