/*
 * Every method except isRefreshPending and the isHeaderExpanded property takes an adapter
 * position. This lets each header have its own layout, colours, block status and binding, looked
 * up per position.
 */
package app.stickyheader

import android.view.View
import java.lang.ref.WeakReference

/** What StickyHeaderDecoration asks the list's adapter about its header rows. */
interface StickyHeaderListener {
    /** The position of the header the item at position belongs under, or -1. */
    fun findHeaderPosition(position: Int): Int

    fun isBlockHeader(position: Int): Boolean

    fun getHeaderFontColor(position: Int): Int

    fun getHeaderColor(position: Int): Int

    /** Fills the pinned header; 0 unchanged, 1 just expanded, 2 just collapsed. */
    fun bindHeader(headerRef: WeakReference<View>, position: Int): Int

    fun getHeaderLayoutId(position: Int): Int

    /** True once after the list content was replaced. */
    fun isRefreshPending(): Boolean

    val isHeaderExpanded: Boolean
}
