package app.readinglist2

import androidx.recyclerview.widget.RecyclerView

import app.actions.adapterPositionOrNull

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics

import dk.jp.common.JPLog

import kotlinx.coroutines.CoroutineScope

/**
 * Tries to remove the item shown by [holder] and refreshes the list afterwards.
 */
internal class RefreshItemAction(
  private val holder: RecyclerView.ViewHolder,
  private val adapter: ReadingListAdapter
) : suspend (CoroutineScope) -> Unit
{

  override suspend fun invoke(scope: CoroutineScope)
  {
    try
    {
      val repository = adapter.repository
      val itemPosition = holder.adapterPositionOrNull() ?: return
      // getOrNull yields null when the position is beyond the current items, and that case is
      // treated as not removed.
      val readingListItem = adapter.items.getOrNull(itemPosition)

      val removed: Boolean? =
        if (readingListItem == null) null else adapter.removeItem(repository, holder, readingListItem)
      if (removed == true)
      {
        // Show the "no items" state once the last item is gone
        if (adapter.itemTotal == 0) adapter.notifyDataSetChanged()
      } else
      {
        // A failed or skipped removal rebinds the row, restoring it after a swipe.
        adapter.notifyItemChanged(itemPosition)
      }
    } catch (e: Exception)
    {
      JPLog.logException(Firebase.crashlytics, "ReadingListAdapter", e)
    }
  }
}
