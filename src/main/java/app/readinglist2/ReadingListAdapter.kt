/*
 * A RecyclerView adapter for a paged reading list. It keeps each fetched page keyed by its offset
 * and flattens the pages in offset order for display. After any non-empty list comes one extra
 * footer row: a loading row, an offline notice, or an end row with a button that opens a
 * clear-list sheet. When a loading footer attaches to the window, the adapter starts a repository
 * fetch for the page at nextOffset. addPage is where pages enter and the view redraws.
 */
package app.readinglist2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.actions.adapterPositionOrNull
import app.actions.findArticleListActivity
import app.actions.getActivityScope
import app.actions.showClearReadingList
import app.articlelist.ArticleListViewType
import articlelist.FrapiArticleViewHolder
import app.res.StringResources
import app.sync.FetchPolicy
import app.ui.binding.ArticleItemBinding
import app.ui.binding.LoadingItemBinding
import app.ui.binding.NoMoreItemBinding
import app.ui.binding.NoMoreResultsBinding
import search.LoadingViewHolder
import dk.jp.android.entities.bff.readingList.ReadingListItem
import dk.jp.android.entities.bff.readingList.ReadingListWithOffset
import dk.jp.android.entities.bff.readingList.getArticleIds
import dk.jp.android.utils.JPBottomSheetDialogFragment
import dk.jp.common.NetworkConnectivityMonitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReadingListAdapter(
    internal val repository: ArticleReadingListRepository,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Pages are keyed by offsetCurrent, so a page fetched again at the same offset replaces the
     * stored one.
     */
    internal val pagesByOffset = mutableMapOf<Int, ReadingListWithOffset>()

    /**
     * The map is sorted by offset on every read, so display order follows offsets rather than
     * arrival order; each access rebuilds the whole list.
     */
    internal val items: List<ReadingListItem>
        get() = pagesByOffset.toSortedMap().flatMap { (_, page) -> page.readingListItems }

    internal val itemTotal: Int
        get() = pagesByOffset.values.sumOf { it.readingListItems.size }

    /**
     * This is the next offset of the highest-offset page. It is null when no pages are stored or
     * the last page has no next offset, and null turns the footer into the end row.
     */
    val nextOffset: Int?
        get() = pagesByOffset
            .maxByOrNull { (offset, _) -> offset }
            ?.value
            ?.offsetNext

    fun addPage(readingListWithOffset: ReadingListWithOffset) {
        // A first page whose article ids differ from the stored first page means the list has
        // changed, so every stored page is dropped. An identical first page keeps the later pages.
        if (readingListWithOffset.offsetCurrent == 0 && readingListWithOffset.getArticleIds() != pagesByOffset[0]?.getArticleIds()) {
            pagesByOffset.clear()
        }

        val offsetCurrent = readingListWithOffset.offsetCurrent
        val offsetNext = readingListWithOffset.offsetNext
        val readingListItems: List<ReadingListItem> = readingListWithOffset.readingListItems

        // Duplicates are removed only within this page, and articles repeated across pages stay.
        // The survivors are ordered newest-saved first.
        val readingListItemsNoDuplicates = readingListItems
            .distinctBy { it.frapiArticle.id } // Only keeps the first occurrence of the articles
            .sortedByDescending { it.savedTimeInMillisecondsSinceEpoch }

        pagesByOffset[offsetCurrent] = ReadingListWithOffset(offsetCurrent, offsetNext, readingListItemsNoDuplicates)

        // A full redraw is used because a page may replace, clear or extend the list.
        notifyDataSetChanged()
    }

    /**
     * Positions at or past itemTotal are the footer. For example, with 20 items, position 20 is a
     * loading row if a next offset exists and the device is online, an offline row if it is
     * offline, and otherwise the end row.
     */
    override fun getItemViewType(position: Int): Int {
        val itemCount: Int = this.itemTotal
        val connected: Boolean = NetworkConnectivityMonitor.isConnected()
        val nextOffset: Int? = this.nextOffset
        return when {
            position < itemCount -> viewTypeIndex(ViewType.VIEW_ITEM)
            nextOffset != null && connected -> viewTypeIndex(ViewType.VIEW_LOADING)
            nextOffset != null && !connected -> viewTypeIndex(ViewType.VIEW_NO_INTERNET_CONNECTION)
            else -> viewTypeIndex(ViewType.VIEW_NO_MORE)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FrapiArticleViewHolder) {
            items.getOrNull(position)?.let { item ->
                holder.bindArticle(item.frapiArticle, ArticleListViewType.STANDARD_FRAPI_ARTICLE)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, rawViewType: Int): RecyclerView.ViewHolder {
        return when (toViewType(rawViewType)) {
            ViewType.VIEW_ITEM -> FrapiArticleViewHolder(
                itemView = ArticleItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).root,
                useBookmarks = false
            )

            ViewType.VIEW_LOADING -> LoadingViewHolder(
                itemView = LoadingItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
            )

            // The offline notice reuses LoadingViewHolder, but with the no-results layout, so
            // attaching it also starts a fetch.
            ViewType.VIEW_NO_INTERNET_CONNECTION -> LoadingViewHolder(
                itemView = NoMoreResultsBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
                    tvNoMoreResults.setText(StringResources.loading_no_internet)
                }.root
            )

            ViewType.VIEW_NO_MORE -> ReadingListViewHolder(
                itemView = NoMoreItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
                    button.setOnClickListener {
                        showBottomSheet(parent, it)
                    }
                }.root
            )
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Thumbnails are bound on attach rather than in onBindViewHolder, using the holder's
        // current position, and any exception is swallowed.
        try {
            holder.adapterPositionOrNull()?.let { pos ->
                (holder as? FrapiArticleViewHolder)?.let {
                    items.getOrNull(pos)?.let { article ->
                        it.bindThumbnail(article.frapiArticle, ArticleListViewType.STANDARD_FRAPI_ARTICLE)
                    }
                }
            }
        } catch (e: Exception) {
            // Thumbnail binding is best-effort; failures are ignored
        }
        if (holder is LoadingViewHolder) {
            // A fetch starts every time a loading-type footer attaches, on the Default dispatcher
            // in the activity's scope, using the offset read at attach time.
            nextOffset?.let { nextOffsetCaptured ->
                val context = holder.itemView.context
                context.getActivityScope()
                    .launch(Dispatchers.Default) {
                        repository.refreshItems(nextOffsetCaptured, FetchPolicy.ONLINE)
                    }
            }
        }
        // Holders that implement the attach listener get the attach and detach events forwarded to
        // them.
        if (holder is View.OnAttachStateChangeListener) {
            holder.onViewAttachedToWindow(holder.itemView)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is View.OnAttachStateChangeListener) {
            holder.onViewDetachedFromWindow(holder.itemView)
        }
    }

    suspend fun updateItem(holder: RecyclerView.ViewHolder) {
        // RefreshItemAction runs on the main thread because it works with the adapter and its
        // views.
        withContext(Dispatchers.Main, RefreshItemAction(holder, this))
    }

    internal suspend fun removeItem(
        repository: ArticleReadingListRepository,
        holder: RecyclerView.ViewHolder,
        item: ReadingListItem
    ) = withContext(Dispatchers.Main, RemoveItemAction(holder, item, repository, this))

    private fun ReadingListAdapter.showBottomSheet(parent: ViewGroup, it: View) {
        val activity = parent.context.findArticleListActivity()
        // If no article list activity is found, the button does nothing.
        val supportFragmentManager = activity?.supportFragmentManager ?: return
        val fragment = JPBottomSheetDialogFragment()
            // The gift callback fills the sheet with the clear-list content, which dismisses the
            // sheet when it finishes.
            fragment.setGiftCallback{ binding ->
                binding.showClearReadingList(supportFragmentManager) {
                    fragment.dismiss()
                }
            }
            fragment.showNow(supportFragmentManager, null)
    }

    /**
     * These indices must stay in step with toViewType, or rows will be inflated with the wrong
     * layout.
     */
    private fun ReadingListAdapter.viewTypeIndex(type: ViewType): Int = when (type) {
        ViewType.VIEW_ITEM -> 0
        ViewType.VIEW_LOADING -> 1
        ViewType.VIEW_NO_INTERNET_CONNECTION -> 2
        ViewType.VIEW_NO_MORE -> 3
    }

    /**
     * Any unknown raw value falls back to the end row.
     */
    private fun toViewType(rawViewType: Int): ViewType = when (rawViewType) {
        0 -> ViewType.VIEW_ITEM
        1 -> ViewType.VIEW_LOADING
        2 -> ViewType.VIEW_NO_INTERNET_CONNECTION
        else -> ViewType.VIEW_NO_MORE
    }

    override fun getItemCount(): Int {
        val itemTotal = this.itemTotal
        // One footer row is added only when items exist: 20 items gives a count of 21, while an
        // empty list gives 0 and shows no footer.
        return if (itemTotal > 0) itemTotal + 1 else itemTotal
    }

    fun refreshAdapter() {
        notifyDataSetChanged()
    }

    fun hasItems(): Boolean = itemTotal > 0

    enum class ViewType {
        VIEW_ITEM,
        VIEW_LOADING,
        VIEW_NO_INTERNET_CONNECTION,
        VIEW_NO_MORE,
    }
}
