/*
 * Feeds a list of FetchResult items to a RecyclerView and picks one of three layouts from each
 * item's viewType. It keeps weak references to holders that are bound or attached and drops them
 * on detach. clearAllViewHolders can then clear text selection on each holder still alive.
 * setItems only replaces the list and sends no change notification itself.
 */
package app.byline

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.res.R
import java.lang.ref.WeakReference

class ContentAdapter internal constructor() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<FetchResult> = emptyList()

    /**
     * Entries are added on both bind and attach and removed on detach; a reference whose holder
     * has been collected is skipped when clearing.
     */
    private val attachedViewHolders = ArrayList<WeakReference<BylineViewHolder>>()

    internal fun setItems(items: List<FetchResult>) {
        this.items = items
    }

    internal fun clearAllViewHolders() {
        // Live holders are first copied into a strong list, so none can be collected between the
        // null check and the clear call.
        ArrayList<BylineViewHolder>().run {
            for (weakReference in attachedViewHolders) {
                val holder = weakReference.get()
                if (holder != null) {
                    add(holder)
                }
            }

            for (item in this) {
                item.clear()
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as BylineViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 1 maps to AuthorContent and 2 to AuthorsContent. Types 3 and 4, MaerkeContent
        // and AlternativeBylineContent, share one layout. Any other value throws.
        return when (viewType) {
            1 -> {
                BylineAuthorComplexViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.byline_author_complex_content,
                        parent,
                        false
                    )
                )
            }

            2 -> {
                BylineSimpleViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.byline_simple_content,
                        parent,
                        false
                    )
                )
            }

            3, 4 -> MaerkeViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.byline_maerke_content,
                    parent,
                    false
                )
            )

            else -> throw Exception("NO BYLINE AUTHOR CONTENT WITH ID: $viewType")
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        attachHolder(holder as BylineViewHolder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        detachHolder(holder as BylineViewHolder)
    }

    internal fun bindHolder(
        holder: BylineViewHolder,
        position: Int
    ) {
        holder.bind2(items[position])
        // Binding also registers the holder, so clearAllViewHolders can reach it even before an
        // attach callback arrives.
        attachViewHolder(holder)
    }

    internal fun attachHolder(holder: BylineViewHolder) {
        holder.let {
            super.onViewAttachedToWindow(it)
        }
        // Passing attach as true also forwards the attach event when the holder implements
        // View.OnAttachStateChangeListener.
        attachViewHolder(holder, true)
    }

    internal fun detachHolder(holder: BylineViewHolder) {
        // Removing the holder before calling super keeps detached holders out of
        // clearAllViewHolders.
        removeViewHolder(holder)
        super.onViewDetachedFromWindow(holder)
    }

    private fun attachViewHolder(
        holder: BylineViewHolder,
        attach: Boolean = false
    ) {
        if (holder is View.OnAttachStateChangeListener && attach) {
            (holder as View.OnAttachStateChangeListener).onViewAttachedToWindow(holder.itemView)
        }
        // The lookup stops duplicates, since bind and attach both register the same holder.
        if (findReference(holder) == null) {
            attachedViewHolders.add(WeakReference(holder))
        }
    }

    internal fun removeViewHolder(holder: BylineViewHolder) {
        findReference(holder)?.let {
            attachedViewHolders.remove(it)
        }
    }

    /**
     * Matches by hashCode, not by identity; a reference whose holder is gone compares as 0.
     */
    private fun findReference(holder: BylineViewHolder): WeakReference<BylineViewHolder>? {
        for (item in attachedViewHolders) {
            val reference = item
            val referenceHashCode = reference.get()?.hashCode() ?: 0
            if (referenceHashCode == holder.hashCode()) {
                return reference
            }
        }
        return null
    }
}
