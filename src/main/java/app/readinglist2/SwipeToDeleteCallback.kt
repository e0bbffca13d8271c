/*
 * Base ItemTouchHelper callback for left swipes with no drag directions; subclasses supply
 * onSwiped. While a swiped row is drawn, it paints a coloured strip from the row's right edge back
 * by the swipe distance. It also centres a delete icon vertically in that strip, inset from the
 * right by the same margin as from the top. Holders implementing SwipeDeletableViewHolder skip
 * this painting, and the default item drawing runs afterwards in every case.
 */
package app.readinglist2

import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import app.res.ColorResources
import app.res.DrawableResources

import kotlin.math.roundToInt

abstract class SwipeToDeleteCallback : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT)
{

  override fun onChildDraw(
    canvas: Canvas,
    recyclerView: RecyclerView,
    viewHolder: RecyclerView.ViewHolder,
    dX: Float,
    dY: Float,
    actionState: Int,
    isCurrentlyActive: Boolean
  )
  {
    when (viewHolder)
    {
      is SwipeDeletableViewHolder                                     -> Unit // don't do anything
      else                                                            ->
      {
        // Draw the swipe background and the delete icon behind the item
        val background = ColorDrawable()
        val itemView = viewHolder.itemView
        val itemHeight = itemView.bottom - itemView.top
        background.color = ContextCompat.getColor(recyclerView.context, ColorResources.article_reading_list_swipe_background)
        // dX is negative for a left swipe, so right + dX is the strip's left edge; with right 1080
        // and dX -200, the strip spans 880 to 1080.
        background.setBounds(itemView.right + dX.roundToInt(), itemView.top, itemView.right, itemView.bottom)
        background.draw(canvas)
        val icon: Drawable? = AppCompatResources.getDrawable(recyclerView.context, DrawableResources.ic_delete_icon_without_circle)
        // A missing drawable gives zero sizes, so the bounds still compute and nothing is drawn.
        val intrinsicWidth = icon?.intrinsicWidth ?: 0
        val intrinsicHeight = icon?.intrinsicHeight ?: 0
        val top = itemView.top + (itemHeight - intrinsicHeight) / 2
        // The margin is half the spare height: a 48-pixel icon in a 120-pixel row sits 36 pixels
        // from the top and from the right edge.
        val left = itemView.right - (itemHeight - intrinsicHeight) / 2 - intrinsicWidth
        val right = itemView.right - (itemHeight - intrinsicHeight) / 2
        val bottom = top + intrinsicHeight
        icon?.setBounds(left, top, right, bottom)
        icon?.draw(canvas)
      }
    }
    super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
  }

  override fun onMove(
    recyclerView: RecyclerView,
    viewHolder: RecyclerView.ViewHolder,
    target: RecyclerView.ViewHolder
  ): Boolean
  {
    return when (viewHolder)
    {
      is SwipeDeletableViewHolder -> true
      else                        -> false
    }
  }
}
