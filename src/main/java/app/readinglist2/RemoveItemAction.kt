/*
 * Removes one reading-list item through the repository, then mirrors the removal in the adapter's
 * paged data, or shows a bottom sheet chosen by the result code. The action is a suspend function
 * of a CoroutineScope that returns whether the item left the list. Retry callbacks in the sheets
 * call adapter.removeItem again with the same holder and item.
 */
package app.readinglist2

import androidx.recyclerview.widget.RecyclerView

import app.actions.adapterPositionOrNull
import app.actions.findArticleListActivity
import app.actions.showTechnicalErrorForSource

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics

import dk.jp.android.entities.bff.readingList.ReadingListItem
import dk.jp.android.entities.bff.readingList.ReadingListWithOffset
import dk.jp.android.features.articleList.ShowBottomSheetAction
import dk.jp.android.features.articleList.ShowSheetWithCheck
import dk.jp.android.utils.JPBottomSheetDialogFragment
import dk.jp.common.JPLog

import kotlinx.coroutines.CoroutineScope

/**
 * Removes [item] from the reading list, or shows a bottom sheet explaining why that failed.
 */
internal class RemoveItemAction(
  private val holder: RecyclerView.ViewHolder,
  private val item: ReadingListItem,
  private val repository: ArticleReadingListRepository,
  private val adapter: ReadingListAdapter
) : suspend (CoroutineScope) -> Boolean
{
  /**
   * @return whether the item was removed from the list
   */
  override suspend fun invoke(scope: CoroutineScope): Boolean
  {
    try
    {
      // If any of these three lookups yields null, the action returns false without contacting the
      // repository or showing anything.
      val itemPosition = holder.adapterPositionOrNull() ?: return false
      val itemId = item.frapiArticle.id ?: return false
      val activity = holder.itemView.context.findArticleListActivity() ?: return false
      val supportFragmentManager = activity.supportFragmentManager

      when (repository.removeFromReadingList(itemId.toString()))
      {
        ReadingListResult.REMOVED ->
        {
          // Remove the item from the page that holds it
          val (page, list9ItemsWithOffset) = adapter.pagesByOffset.firstNotNullOfOrNull { entry ->
            if (entry.value.readingListItems.contains(item)) entry.key to entry.value else null
          } ?: return false
          // The page whose list contains the item is rebuilt with the same key and offsetNext. If
          // no page holds the item, the repository removal has already happened but false is
          // returned.
          val offset = list9ItemsWithOffset.offsetNext
          val readingListItems = list9ItemsWithOffset.readingListItems
          // List minus an element drops only its first equal occurrence, so a duplicated item
          // would leave one copy on the page.
          val reducedList9Items = ReadingListWithOffset(page, offset, readingListItems - item)
          adapter.pagesByOffset[page] = reducedList9Items
          // Only this row is animated out; no full data-set refresh happens here.
          adapter.notifyItemRemoved(itemPosition)
          return true
        }

        ReadingListResult.MISSING_INTERNET_CONNECTION ->
        {
          JPBottomSheetDialogFragment().apply {
            setGiftCallback(ShowBottomSheetAction(ErrorSource.REMOVE, this) { adapter.removeItem(repository, holder, item) })
            showNow(supportFragmentManager, null)
          }
        }

        ReadingListResult.UNAUTHORIZED ->
        {
          JPBottomSheetDialogFragment().apply {
            setGiftCallback(ShowSheetWithCheck(this, activity))
            showNow(supportFragmentManager, null)
          }
        }

        else                           ->
        {
          val fragment = JPBottomSheetDialogFragment()
          fragment.setGiftCallback { contentBinding ->
            contentBinding.showTechnicalErrorForSource(
              ErrorSource.REMOVE,
              { fragment.dismiss() },
              { adapter.removeItem(repository, holder, item) }
            )
          }
          fragment.showNow(supportFragmentManager, null)
        }
      }
      // Each failure branch falls through to here, so showing a sheet still reports that nothing
      // was removed.
      return false
    } catch (e: Exception)
    {
      // Any exception, including one from the repository call, is logged to Crashlytics and
      // treated as not removed.
      JPLog.logException(Firebase.crashlytics, "ReadingListAdapter", e)
      return false
    }
  }
}
