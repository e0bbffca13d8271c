/*
 * A single callback, refreshData, that a list screen implements.
 */
package app.stickyheader

/** A list screen whose sticky header and loading state are refreshed after new content. */
interface RefreshHandler {
    fun refreshData()
}
