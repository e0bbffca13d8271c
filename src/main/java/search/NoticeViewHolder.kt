/*
 * Notice row holder; its text is set at inflation, so bind does nothing.
 */
package search

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class NoticeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind() {
    }

}
