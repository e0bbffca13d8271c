/*
 * Keeps a header for the topmost visible list item pinned in a FrameLayout that floats over a
 * RecyclerView. The init block wraps the list in a RelativeLayout so that container can sit on top
 * of it. On each onDraw pass, createHeaderView decides whether to inflate and bind a new header,
 * and measureHeader styles and sizes it. onDraw then either pins the header through pinHeader and
 * attachHeader or, when a block header is under its bottom edge, pushes it up with
 * translateHeader. headerId, headerPosition, headerShown and currentHeaderRef carry state between
 * frames, and every step is skipped once a weak reference has been cleared.
 */
package app.stickyheader

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.actions.removeFromParent
import app.res.DimenResources
import app.res.ViewIds

import java.lang.ref.WeakReference

import kotlin.math.roundToInt

class StickyHeaderDecoration(
        val recyclerViewRef: WeakReference<RecyclerView>,
        val listener: StickyHeaderListener
) : RecyclerView.ItemDecoration() {

    /**
     * The overlay container is created once, at construction time. It is null when the list is
     * already gone, and every later use of it allows for that.
     */
    val headerContainerRef: WeakReference<FrameLayout>? = recyclerViewRef.get()?.let { rv ->
        WeakReference(FrameLayout(rv.context))
    }

    /**
     * Set only when the header has a ConstraintLayout with ViewIds.root. It sizes the container in
     * pinHeader and translateHeader.
     */
    var headerHeight: Int = 0

    var currentHeaderRef: WeakReference<View> = WeakReference<View>(null)

    var headerPosition = 0
    var headerShown = true
    /**
     * Adapter position of the last inflated header. createHeaderView compares it with the
     * listener's header position and with -2, and both onDraw and createHeaderView reset it to -2
     * when a block header touches the header.
     */
    var headerId = -2

    init {
        // The list must already sit in a ViewGroup parent, because the cast fails otherwise. The
        // list is swapped for a RelativeLayout at the same index with the same params, then
        // re-added full size, and the container added after it draws on top.
        recyclerViewRef.get()?.let { rv ->
            val container = RelativeLayout(rv.context)
            val params = rv.layoutParams
            val rvs = rv.parent as ViewGroup
            val index = rvs.indexOfChild(rv)
            // Inserting before removing keeps the index right. For example, if rv is at index 2,
            // the container goes in at 2 and shifts rv to 3, and removing rv leaves the container
            // at 2.
            rvs.addView(container, index, params)
            rvs.removeView(rv)
            container.addView(rv, MATCH_PARENT, MATCH_PARENT)
            headerContainerRef?.get()?.let {
                container.addView(it, MATCH_PARENT, WRAP_CONTENT)
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        // Nothing is drawn while the list has no children or the top child has no adapter
        // position.
        val topChild = parent.getChildAt(0) ?: return
        val topChildPosition = parent.getChildAdapterPosition(topChild)
        if (topChildPosition == RecyclerView.NO_POSITION) {
            return
        }
        val headerViewWref = createHeaderView(topChildPosition) ?: return
        headerViewWref.get()?.let { headerView ->
            measureHeader(WeakReference(parent), WeakReference(headerView), topChildPosition)
            // measureHeader lays the header out from y 0, so its bottom equals headerHeight. The
            // child spanning that y is the row the header would overlap.
            val childInContact = findChildAt(headerView.bottom)
            childInContact?.let { child ->
                val nextChildPosition = parent.getChildAdapterPosition(child)
                if (listener.isBlockHeader(nextChildPosition)) {
                    translateHeader(WeakReference(headerView),
                            WeakReference(child), topChildPosition, nextChildPosition)
                    headerId = -2
                } else {
                    pinHeader(WeakReference(headerView),
                            topChildPosition)
                }
            }
        }
    }

    fun pinHeader(headerViewRef: WeakReference<View>, topChildPosition: Int) {
        headerContainerRef?.get()?.let {
            // The container is only as tall as the header, so the list below it stays reachable.
            it.layoutParams.height = headerHeight
            attachHeader(headerViewRef, topChildPosition)
        }
    }

    fun measureHeader(parent: WeakReference<ViewGroup>,
                      headerViewRef: WeakReference<View>,
                      topChildPosition: Int) {
        parent.get()?.let { parent ->
            headerViewRef.get()?.let { headerView ->
                val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
                val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
                val childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, headerView.layoutParams.width)
                val childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, headerView.layoutParams.height)
                val rootView = headerView.findViewById<ConstraintLayout>(ViewIds.root)
                // Without the root view, the header is not measured here. The layout call then
                // uses the old measuredWidth and the previous headerHeight.
                if (rootView != null) {
                    // The listener's font colour tints both the text and the underline. A null
                    // colour leaves both unchanged.
                    val backgroundColorInt = listener.getHeaderFontColor(topChildPosition)
                    val tvHeader = headerView.findViewById<TextView>(ViewIds.tv_header_text)
                    // Text and underline are GONE when the text is null or blank and VISIBLE
                    // otherwise.
                    val headerVisibility: Int = if (!tvHeader?.text.isNullOrBlank()) View.VISIBLE else View.GONE
                    tvHeader?.visibility = headerVisibility
                    backgroundColorInt?.let { color ->
                        tvHeader?.setTextColor(color)
                    }
                    val underline = headerView.findViewById<View>(ViewIds.block_header_underline)
                    if (underline != null) {
                        backgroundColorInt?.let { color ->
                            underline.setBackgroundColor(color)
                        }
                        underline.visibility = headerVisibility
                    }
                    listener.getHeaderColor(topChildPosition)?.let { color ->
                        rootView.background = ColorDrawable(color)
                    }
                    headerView.measure(childWidthSpec, childHeightSpec)
                    headerHeight = headerView.measuredHeight
                }
                headerView.layout(0, 0, headerView.measuredWidth, headerHeight)
            }
        }
    }

    /**
     * Checks children in index order for top <= y < bottom. For children spanning 0–100 and
     * 100–200, y=100 returns the second. Returns null if no child matches or the list is gone.
     */
    fun findChildAt(y: Int): View? = recyclerViewRef.get()?.let { rv ->
        (0 until rv.childCount).map { i -> rv.getChildAt(i) }.firstOrNull { it.bottom > y && it.top <= y }
    }

    fun createHeaderView(topChildPosition: Int): WeakReference<View>? {
        val adapterPosition = listener.findHeaderPosition(topChildPosition)
        val layoutResId = listener.getHeaderLayoutId(adapterPosition)
        recyclerViewRef.get()?.let { rv ->
            val headerInvalidated = listener.isRefreshPending()
            // When isRefreshPending returns null, all three early returns are skipped, so a header
            // is always inflated.
            headerInvalidated?.let { invalidated ->
                currentHeaderRef.get()?.let { header ->
                    val hBottom = header.bottom
                    val nextChild = findChildAt(hBottom)
                    nextChild?.let { child ->
                        val nextChildPosition = rv.getChildAdapterPosition(child)
                        if (listener.isBlockHeader(nextChildPosition)) {
                            headerId = -2
                        }
                    }
                }
                // With no refresh pending, a non-block top row keeps the current header when the
                // listener's position is -1 and headerId is not -2.
                if (!invalidated && !listener.isBlockHeader(topChildPosition) && (adapterPosition == -1 && headerId != -2)) {
                    return null
                }
                // With a refresh pending, the current header is kept if it was already built for
                // the same header position.
                if (invalidated && !listener.isBlockHeader(topChildPosition) && (adapterPosition != -1 && headerId == adapterPosition)) {
                    return null
                }
                // An idle list with a collapsed header keeps the existing header too.
                if (rv.scrollState == RecyclerView.SCROLL_STATE_IDLE && !listener.isHeaderExpanded) {
                    return null
                }
            }
            headerId = adapterPosition
            val context = rv.context
            val inflater = LayoutInflater.from(context)
            // Inflated with rv as the parent only for layout params; it is not attached here.
            val headerWref = WeakReference<View>(inflater.inflate(layoutResId, rv, false))
            // The bind result tells how the list has to be adjusted for the new header.
            when (listener.bindHeader(headerWref, adapterPosition)) {
               1 -> {
                   rv.scrollToPosition(topChildPosition)
               }
               2 -> {
                   // If the dimension lookup fails, 4dp at system density is used, for example 4 ×
                   // 2.75 = 11px.
                   val gap = try {
                       context.resources.getDimension(DimenResources.divider_height_brand)
                   } catch (ignore: Exception) {
                       4 * Resources.getSystem().displayMetrics.density
                   }
                   // A negative dy scrolls the list back toward its start by the gap.
                   rv.smoothScrollBy(0, -gap.roundToInt())
               }
            }
            return headerWref
        }
        return null
    }

    fun translateHeader(headerViewRef: WeakReference<View>,
                        nextHeaderViewRef: WeakReference<View>,
                        topChildPosition: Int,
                        nextChildPosition: Int) {
        var nextHeaderOffset: Int? = null
        headerContainerRef?.get()?.let { headerContainer ->
            nextHeaderViewRef.get()?.let {
                val top = it.top
                headerViewRef.get()?.let {
                    // For example, a next header at top 30 and a current header 48px tall give an
                    // offset of −18, which lifts the header 18px as the next one approaches.
                    nextHeaderOffset = top - it.height
                }
            }
            val offset = nextHeaderOffset ?: return@let
            // This only fires when the next block header is the one last attached and is not the
            // top row, and each such call flips headerShown. Re-attaching happens only on the call
            // that finds it false.
            if (headerPosition == nextChildPosition && topChildPosition != nextChildPosition) {
                if (!headerShown) {
                    attachHeader(headerViewRef, topChildPosition)
                    headerShown = true
                } else {
                    headerShown = false
                }
            }
            // The margin goes on the header last attached, not on the one just measured. The
            // container's height shrinks by the same offset.
            currentHeaderRef.get()?.let { header ->
                val params = (header.layoutParams as? ViewGroup.MarginLayoutParams)
                params?.let {
                    it.setMargins(0, offset, 0, 0)
                    header.layoutParams = it
                    headerContainer.layoutParams.height = headerHeight + offset
                }
            }
        }
    }

    /**
     * Removes the current header from its parent, drops the reference, resets headerPosition to 0
     * and redraws the container.
     */
    fun clearHeader() {
        currentHeaderRef.get()?.let { curHeader ->
            curHeader.removeFromParent()
        }
        currentHeaderRef.clear()
        headerPosition = 0
        headerContainerRef?.get()?.let { headerContainer ->
            headerContainer.invalidate()
        }
    }

    fun attachHeader(headerWRef: WeakReference<View>,
                     topChildPosition: Int) {
        headerContainerRef?.get()?.let { headerContainer ->
            currentHeaderRef = headerWRef
            headerPosition = topChildPosition
            // The container holds at most one header, so it is emptied before the new one is
            // added.
            headerContainer.removeAllViews()
            headerWRef.get()?.let {
                headerContainer.addView(it)
            }
            headerContainer.setOnClickListener { header -> onHeaderClick(header) }
        }
    }

    // Clicks on the pinned header are consumed so they do not reach the list below.
    fun onHeaderClick(header: View) {

    }
}
