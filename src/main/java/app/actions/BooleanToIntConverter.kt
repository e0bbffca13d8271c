/*
 * Maps booleans to View visibility constants, and every entry point goes through convert.
 */
package app.actions

import android.view.View

/** Turns a "show it" flag into a view visibility: VISIBLE for true, GONE for false. */
object BooleanToIntConverter {
    fun convert(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE

    fun toVisibility(visible: Boolean): Int = convert(visible)
}

fun Boolean.toVisibility(): Int = BooleanToIntConverter.convert(this)
