/*
 * Wraps a PlayerCallbacks so that invoking this object, for example as an onClick, calls onExpand.
 */
package podcast.ui

import article.PlayerCallbacks

class PlayerCallbackAction(
    private val callbacks: PlayerCallbacks,
) : () -> Unit  {

    private fun invokeCallback() = callbacks.onExpand()

    override fun invoke() = invokeCallback()
}
