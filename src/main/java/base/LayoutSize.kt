/*
 * layoutParams is computed from height on each read and is never stored separately.
 */
package base

/** Height and minimum height a stored web view asks of the row that hosts it; layoutParams is the height. */
data class LayoutSize(val height: Int, val minimumHeight: Int) {
    val layoutParams: Int get() = height
}
