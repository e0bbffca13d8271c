/*
 * Extension that keeps a layout-change listener on a view until its callback returns true.
 */
package app.actions

import android.view.View

/*
  Continuously listen for layout change events until a result is met.
 */
fun View.onLayoutUntil(onLayout: (view: View) -> Boolean) {
    val existingListener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Called after every layout change; false keeps listening with no limit, and true
            // detaches this listener.
            if (onLayout(view)) {
                view.removeOnLayoutChangeListener(this)
            }
        }
    }
    addOnLayoutChangeListener(existingListener)
}
