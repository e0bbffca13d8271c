package app.actions

import android.view.View

/**
 * Suspend wrapper that calls the listener's onClick with the stored view when invoked.
 */
class ClickDispatchCoroutine(
    private val clickListener: View.OnClickListener,
    private val view: View
) : suspend () -> Unit {
    override suspend fun invoke() {
        clickListener.onClick(view)
    }
}
