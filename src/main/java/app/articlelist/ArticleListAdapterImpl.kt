/*
 * Drives a RecyclerView of articles, block headers, job ads and banner content from a map keyed by
 * position. updateContent swaps that map, rebuilds the content views held in a ViewRegistry under
 * their positions, resets job-ad tracking and rebinds every row. onCreateViewHolder picks a layout
 * and holder for each view type, and bindContent casts each item's content to what its holder
 * expects. A sticky header is driven by findHeaderPosition, the header color getters and
 * bindHeader, whose expanded state lives in a StateFlow. Stored views are started, stopped and
 * destroyed through onResume, onPause, reset and detaching from the RecyclerView.
 */
package app.articlelist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.actions.SectionColors
import app.actions.adapterPositionOrNull
import app.actions.findArticleListActivity
import app.articlelist.ArticleListViewType.*
import app.res.R
import app.ui.binding.HeaderTextBinding
import articlelist.FrapiArticleViewHolder
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.android.app.JpApplication
import dk.jp.android.entities.frapi.frontpage.article.FRAPIArticle
import dk.jp.android.entities.jobAds.JobAd
import dk.jp.common.JPLog
import holders.ArticleViewHolder
import holders.BlockHeaderViewHolder
import holders.ExtraSpaceViewHolder
import holders.JobAdViewHolder
import holders.LatestNewsHeaderViewHolder
import holders.SectionHeaderViewHolder
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.flow.MutableStateFlow
import listadapter.ArticleListAdapter
import listitems.ArticleListItem
import listitems.BlockHeader
import listitems.BlockHeaderExtraSpace
import webview.ContentModel
import webview.ContentViewHolder
import webview.StorageView
import webview.StorageViewHolder2
import webview.ViewRegistry

class ArticleListAdapterImpl : ArticleListAdapterBase(), ArticleListAdapter {

  /**
   * Keyed by adapter position; getItemCount uses the map's size, so the keys are expected to run
   * from 0 to size - 1.
   */
  var items: Map<Int, ArticleListItem> = emptyMap()

  /**
   * Event ids of job ads already uploaded for the current content; cleared on every content change
   * and on reset, so ads get tracked again.
   */
  private val trackedJobAdIds = mutableListOf<Int>()

  /**
   * Holds the StorageViews built from ContentModel items, keyed by the position they belong to.
   */
  private val viewStorage = ViewRegistry()

  /**
   * isRefreshPending returns true only once after creation or reset, because compareAndSet flips
   * the flag to false; later calls return false until reset sets it again.
   */
  private val pendingRefresh = atomic(true)
  override fun isRefreshPending(): Boolean = pendingRefresh.compareAndSet(true, false)

  /**
   * Whether the sticky header is shown; bindHeader compares the old and new value to report
   * transitions, and observers read it through headerStateFlow.
   */
  private val headerExpanded = MutableStateFlow(false)
  override val isHeaderExpanded get() = headerExpanded.value

  override val headerStateFlow: MutableStateFlow<Boolean>
    get() = headerExpanded

  override fun getItemCount() = items.size

  /**
   * Positions without an item fall back to the standard article type; onCreateViewHolder turns the
   * ordinal back into the enum.
   */
  override fun getItemViewType(position: Int): Int =
      items[position]?.viewType?.ordinal ?: ArticleListViewType.STANDARD_FRAPI_ARTICLE.ordinal

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
    // Both whens below are expressions over the enum, so they must cover every entry and a new
    // view type needs a case in each.
    val vt = ArticleListViewType.entries[viewType]
    val layoutId = when (vt) {
      BLOCK_HEADER_FRAPI_ZONE -> R.layout.article_list_block_header_frapi_zone
      BLOCK_HEADER_EXTRA_SPACE -> R.layout.article_list_block_header_extra_space
      BLOCK_HEADER_SECTION -> R.layout.article_list_block_header_section
      BLOCK_HEADER -> R.layout.article_list_block_header
      LATEST_NEWS_BLOCK_HEADER -> R.layout.article_list_block_header_latest_news
      DAILY_LIVE_CONTENT_ARTICLE -> R.layout.article_list_row_new_frapi_daily_live_content
      LATEST_NEWS_FRAPI_ARTICLE -> R.layout.article_list_row_new_frapi_latest_news
      MOST_READ_FRAPI_ARTICLE -> R.layout.article_list_row_new_frapi_most_read
      TOP_FRAPI_ARTICLE -> R.layout.article_list_row_new_frapi_top
      STANDARD_FRAPI_ARTICLE -> R.layout.article_list_row_new_frapi_standard
      BANNER_AD -> R.layout.jp_banner_ad_content_frame
      JOB_AD -> R.layout.article_list_job_ad
    }
    val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    return when (vt) {
      BLOCK_HEADER_FRAPI_ZONE -> BlockHeaderViewHolder(view)
      BLOCK_HEADER_EXTRA_SPACE -> ExtraSpaceViewHolder(view)
      LATEST_NEWS_BLOCK_HEADER -> LatestNewsHeaderViewHolder(view)
      // The two section header types share one holder but get different layouts from the first
      // when.
      BLOCK_HEADER, BLOCK_HEADER_SECTION -> SectionHeaderViewHolder(view)
      DAILY_LIVE_CONTENT_ARTICLE,
      LATEST_NEWS_FRAPI_ARTICLE,
      MOST_READ_FRAPI_ARTICLE,
      TOP_FRAPI_ARTICLE,
      STANDARD_FRAPI_ARTICLE -> FrapiArticleViewHolder(view)
      BANNER_AD -> ContentViewHolder(view)
      JOB_AD -> JobAdViewHolder(view)
    }
  }

  /**
   * Binds the new view to its model before storing it under pos; when the model yields no view,
   * nothing is stored and null is returned.
   */
  fun createAndStoreView(context: Context, pos: Int, model: ContentModel): StorageView? {
    return model.createView(context)?.also {
      it.bind(model)
      viewStorage.addView(pos, it)
    }
  }

  /**
   * Reuses the view stored for pos or builds one; only ContentModel content gets a view, so other
   * content or a missing item gives null.
   */
  fun getOrCreateView(context: Context, pos: Int): StorageView? = items[pos]
      ?.content
      ?.let {
        when (it) {
          is ContentModel -> viewStorage.getView(pos) ?: createAndStoreView(context, pos, it)
          else -> null
        }
      }

  /**
   * findHeaderPosition returns -1 when no header lies above, which coerceIn turns into 0; the item
   * at 0 is then read, and the cast gives null unless it is itself a header.
   */
  fun findBlockHeaderContent(position: Int): BlockHeader? {
    // Keep the found header position inside the range of the current items
    val index = findHeaderPosition(position).coerceIn(0, if (items.isNotEmpty()) items.size - 1 else 0)
    return items[index]?.content as? BlockHeader
  }

  /**
   * Walks back from position, including it, and returns the nearest position holding a
   * BlockHeader, or -1 if none; with headers at 0 and 5, position 7 gives 5.
   */
  override fun findHeaderPosition(position: Int): Int =
      (position downTo 0)
          .map { isBlockHeader(it) to it }
          .firstOrNull { it.first }?.second ?: -1

  override fun isBlockHeader(position: Int): Boolean = items[position]?.content is BlockHeader

  /**
   * Resolves the header's metadata font color through SectionColors; a missing header, metadata or
   * color falls back to whiteNoAlpha.
   */
  override fun getHeaderFontColor(position: Int): Int = findBlockHeaderContent(position)
      ?.let {
        it.metadata
            ?.headerFontColor
            ?.let { headerFontColor ->
              SectionColors.resolveSectionColor(headerFontColor, true)
            }
      }
      ?: ResourcesCompat.getColor(
          JpApplication.applicationContext.resources,
          R.color.whiteNoAlpha,
          JpApplication.applicationContext.theme
      )

  /**
   * Same lookup for the header background, falling back to colorPrimary.
   */
  override fun getHeaderColor(position: Int): Int = findBlockHeaderContent(position)
      ?.let {
        it.metadata
            ?.headerColor
            ?.let { backgroundColor ->
              SectionColors.resolveSectionColor(backgroundColor, true)
            }
      }
      ?: ResourcesCompat.getColor(
          JpApplication.applicationContext.resources,
          R.color.colorPrimary,
          JpApplication.applicationContext.theme
      )

  /**
   * The return code is 0 when the expanded state is unchanged, 1 when the header has just
   * expanded, and 2 when it has just collapsed. It reads the previous state before tryEmit, and
   * MutableStateFlow.tryEmit always succeeds, so the value then holds the new state.
   */
  override fun bindHeader(headerRef: WeakReference<View>, position: Int): Int {
    // -1 comes from findHeaderPosition when no header lies above, so the header view is collapsed
    // to zero height.
    if (position == -1) {
      headerRef.get()?.layoutParams?.height = 0
      val wasExpanded = headerStateFlow.value
      headerExpanded.tryEmit(false)
      return if (wasExpanded) 2 else 0
    } else {
      // Set the text
      headerRef.get()?.let {
        // Text becomes null when the content at position is not a BlockHeader.
        HeaderTextBinding.bind(it).headerText.text = items[position]?.content?.let { it as? BlockHeader }?.title
      }

      // Expand the header
      val wasExpanded = headerStateFlow.value
      headerExpanded.tryEmit(true)
      return if (wasExpanded) 0 else 1
    }
  }

  /**
   * Scans the items from position onward for the first BlockHeader and maps its type to a layout,
   * with negative positions clamped to 0. It indexes items.values, so it relies on the map
   * iterating in position order, and the subList end of size - 1 leaves out the last item: with 4
   * items and position 1 it checks indices 1 and 2.
   */
  override fun getHeaderLayoutId(position: Int): Int {
    val actualPosition = max(position, 0)
    return when (items.values.map { it.content }
        .subList(actualPosition, items.size - 1)
        .firstOrNull { it is BlockHeader }
        ?.let { it as? BlockHeader }
        ?.viewType()) {
      BLOCK_HEADER_FRAPI_ZONE -> R.layout.article_list_block_header_frapi_zone
      LATEST_NEWS_BLOCK_HEADER -> R.layout.article_list_block_header_latest_news
      else -> R.layout.article_list_block_header
    }
  }

  override fun hasNoItems(): Boolean = items.isEmpty()

  override fun updateContent(context: Context?, updatedArticleListContentMap: Map<Int, ArticleListItem>) {
    // An equal map is ignored, so no views are rebuilt and no rows are rebound.
    if (updatedArticleListContentMap != items) {
      items = updatedArticleListContentMap
      val ctx = context ?: run {
        JPLog.debug("ArticleListAdapterImpl", "updateContent is using the applicationContext!")
        JpApplication.applicationContext
      }
      // The storage is emptied and refilled so that every ContentModel position has a view ready
      // before its row binds.
      viewStorage.clear()
      updatedArticleListContentMap.forEach { (pos, item) ->
        val content = item.content
        if (content is ContentModel) {
          createAndStoreView(ctx, pos, content)
        }
      }
      // Job ads in the new content are uploaded again the first time they attach.
      trackedJobAdIds.clear()
      notifyDataSetChanged()
    }
  }

  override fun onResume() {
    viewStorage.startAll()
  }

  override fun onPause() {
    // Rows are rebound before the stored views are stopped.
    notifyDataSetChanged()
    viewStorage.stopAll()
  }

  /**
   * Destroys the stored views, empties the items and rearms the pending refresh, so the next
   * isRefreshPending returns true.
   */
  fun reset() {
    viewStorage.destroyAll()
    items = emptyMap()
    trackedJobAdIds.clear()
    pendingRefresh.value = true
  }

  /**
   * Dispatches on the holder's type and casts the content to match. A ClassCastException from
   * mismatched content is logged and recorded to Crashlytics instead of thrown, which leaves that
   * holder unbound.
   */
  fun bindContent(holder: ArticleViewHolder, position: Int) {
    val log = Firebase.crashlytics
    try {
      val item = items[position]!!
      val content = item.content
      val viewType = item.viewType
      when (holder) {
        is FrapiArticleViewHolder -> holder.bindArticle(content as FRAPIArticle, viewType)
        is ExtraSpaceViewHolder -> holder.bindExtraSpace(content as BlockHeaderExtraSpace)
        is SectionHeaderViewHolder -> holder.bindBlockHeader(content as BlockHeader)
        is BlockHeaderViewHolder -> holder.bindBlockHeader(content as BlockHeader)
        is LatestNewsHeaderViewHolder -> holder.bindBlockHeader(content as BlockHeader)
        is JobAdViewHolder -> holder.bindJobAd(content as JobAd)
        is ContentViewHolder -> holder.setContent(content as ContentModel)
        else ->
          "Unknown ArticleListContentHolder encountered: ${holder::class}"
              .also { JPLog.warn(TAG, it).run { log.log(it) } }
      }
    } catch (cce: ClassCastException) {
      val message = "Wrong content for ArticleListContentHolder(${holder.javaClass.simpleName}): ${cce.message}"
      JPLog.warn(TAG, message)
      log.recordException(Exception(message, cce))
    }
  }

  override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) = bindContent(holder, position)

  override fun onViewAttachedToWindow(holder: ArticleViewHolder) = onHolderAttached(holder)

  override fun onViewDetachedFromWindow(holder: ArticleViewHolder) = onHolderDetached(holder)

  /**
   * Stored views are destroyed when the adapter leaves its RecyclerView.
   */
  override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
    viewStorage.destroyAll()
    super.onDetachedFromRecyclerView(recyclerView)
  }

  /**
   * Storage holders receive the stored or newly built view for their position, and article holders
   * load their thumbnail, with any failure ignored. Every listener holder is then told it is
   * attached, and a job ad uploads its event id once per content load.
   */
  fun onHolderAttached(holder: ArticleViewHolder) {
    super.onViewAttachedToWindow(holder)
    holder.adapterPositionOrNull()?.let { pos ->
      (holder as? StorageViewHolder2)?.let { storageHolder ->
        getOrCreateView(holder.itemView.context, pos)?.let { storageHolder.setRecyclerViewViewStorageView(it) }
      }
      try {
        items[pos]?.let { item ->
          (holder as? FrapiArticleViewHolder)?.let {
            it.bindThumbnail(article = item.content as FRAPIArticle, articleListContentLayoutType = item.viewType)
          }
        }
      } catch (e: Exception) {
        // do nothing
      }
    }

    // If the holder is an attachable, alert that it's being attached
    (holder as? View.OnAttachStateChangeListener)?.onViewAttachedToWindow(holder.itemView)

    // Track when a job ad is being attached to the window using a holder and adapterPosition
    (holder as? JobAdViewHolder)
        ?.adapterPositionOrNull()
        ?.let { adapterPosition ->
          items[adapterPosition]
              ?.content
              ?.let { it as? JobAd }
              ?.let { ad: JobAd ->
                // If the ad has not been tracked before, track it.
                ad.snowplowEventData?.let {
                  // The id is recorded even when no activity or tracking object is found, so it is
                  // not retried until the ids are cleared.
                  if (!trackedJobAdIds.contains(it)) {
                    holder.itemView.context.findArticleListActivity()
                        ?.jpTracking
                        ?.uploadJobAdIds(setOf(it.toString()))
                    trackedJobAdIds.add(it)
                  }
                }
              }
        }
  }

  /**
   * Storage holders hand their view back to the registry under their position, while other
   * listener holders get a detach call; storage holders never get that call here, although attach
   * notifies them.
   */
  fun onHolderDetached(holder: ArticleViewHolder) {
    super.onViewDetachedFromWindow(holder)
    holder.adapterPositionOrNull()?.let { pos ->
      if (holder is StorageViewHolder2) {
        holder.doAndRemoveRecyclerViewViewStorageView(pos) { viewStorage.register(pos, it) }
      } else {
        (holder as? View.OnAttachStateChangeListener)?.onViewDetachedFromWindow(holder.itemView)
      }
    }
  }
}
