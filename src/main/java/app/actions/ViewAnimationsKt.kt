/*
 * Fade a view to alpha 1 or 0 without changing its visibility.
 */
package app.actions

import android.view.View

fun View.fadeIn(duration: Long = 200) {
    animate().alpha(1f).setDuration(duration).start()
}

fun View.fadeOut(duration: Long = 200) {
    animate().alpha(0f).setDuration(duration).start()
}
