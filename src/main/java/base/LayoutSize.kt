package base

/** Height (layoutParams) and minimum height a stored web view asks of the row that hosts it. */
data class LayoutSize(val layoutParams: Int, val minimumHeight: Int)
