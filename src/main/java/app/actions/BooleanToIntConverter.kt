package app.actions

import android.view.View

/** The list visibility (View.VISIBLE or View.GONE) of a marker that is shown or not. */
object BooleanToIntConverter {
    fun convert(shown: Boolean): Int = if (shown) View.VISIBLE else View.GONE
}
