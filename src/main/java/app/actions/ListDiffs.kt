/*
 * Adds an adapter extension that diffs two lists with DiffUtil and sends the resulting insert,
 * remove, move and change notifications straight to that adapter.
 */
package app.actions

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

interface ListDiffs {

    /**
     * Calculate the difference between the current list and a new list.
     * */
    fun <T> RecyclerView.Adapter<*>.applyDiff(
        old: List<T>,
        new: List<T>,
        compare: (current: T?, newItem: T?) -> Boolean,
    ) {
        val callback = object : DiffUtil.Callback() {
            override fun getOldListSize(): Int {
                return old.size
            }

            override fun getNewListSize(): Int {
                return new.size
            }

            // The caller's compare decides identity, for example matching ids.
            override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean {
                return compare(
                    old[oldPos],
                    new[newPos]
                )
            }

            // Contents are compared with equals, and DiffUtil asks this only for pairs that
            // compare already matched.
            override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean {
                return old[oldPos] == new[newPos]
            }
        }

        // The diff is computed synchronously on the calling thread, with move detection on by
        // default.
        val result = DiffUtil.calculateDiff(callback)

        // The adapter should already expose the new list here, because notifications are applied
        // to its current contents.
        result.dispatchUpdatesTo(this)
    }
}
