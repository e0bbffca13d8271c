/*
 * Base for the byline holders the adapter creates. bind2 fills the row from a FetchResult, and
 * clear drops any text selection.
 */
package app.byline

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal abstract class BylineViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bind2(content: FetchResult)

    abstract fun clear()
}
