package dk.jp.android.features.articleView

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Allows scrolling to be switched off, and keeps a focused text view from being
 * scrolled into view when a child rectangle is requested.
 * */
class ModifyScrollabilityLayoutManager(context: Context) : LinearLayoutManager(context) {
    /**
     * Starts true, so the manager behaves like a plain linear layout manager until switched off.
     */
    private var scrollable = true
    override fun canScrollHorizontally(): Boolean {
        return scrollable && super.canScrollHorizontally()
    }

    override fun canScrollVertically(): Boolean {
        return scrollable && super.canScrollVertically()
    }

    /** Intercepts requestChildRectangleOnScreen, so no scrolling happens while
     * the focused child is a text view.
     */
    override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View, rect: Rect, immediate: Boolean): Boolean {
        // A text view that gains focus inside a row would otherwise make the list jump to show it;
        // returning false skips the scroll.
        return isFocusedChildNotText(child) && super.requestChildRectangleOnScreen(parent, child, rect, immediate)
    }

    override fun requestChildRectangleOnScreen(
        parent: RecyclerView, child: View, rect: Rect, immediate: Boolean,
        focusedChildVisible: Boolean
    ): Boolean {
        // Same guard as the four-argument overload, so both request paths ignore a focused text
        // view.
        return isFocusedChildNotText(child) && super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible)
    }

    /** False only when the view is a group whose focused child is a text view.
     */
    fun isFocusedChildNotText(view: View) = (view as? ViewGroup)?.focusedChild !is TextView

    /**
     * Takes effect on the next scroll check; both axes are gated by the same flag.
     */
    fun setScrollable(scrollable: Boolean) {
        this.scrollable = scrollable
    }
}
