/*
 * Gives view holders their activity's coroutine scope, and an adapter position that is null
 * instead of NO_POSITION.
 */
package app.actions

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope

val RecyclerView.ViewHolder.viewHolderScope: CoroutineScope
    get() = itemView.context.getActivityScope()

fun RecyclerView.ViewHolder.adapterPositionOrNull(): Int? = if (adapterPosition != RecyclerView.NO_POSITION) adapterPosition else null
