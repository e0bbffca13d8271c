/*
 * Row holder whose SwipeDeletableViewHolder marker makes SwipeToDeleteCallback skip its swipe
 * painting.
 */
package app.readinglist2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ReadingListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), SwipeDeletableViewHolder
