package app.article

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.actions.adapterPositionOrNull
import app.actions.getActivityScope

import app.ads.BannerAdViewHolder as BannerAdMarginHolder

import app.article.holders.ArticleImageHolder
import app.article.holders.BaseViewHolder
import app.article.holders.BylineHolder
import app.article.holders.ExpandableViewHolder
import app.article.holders.HeaderHolder
import app.article.holders.ImageContentHolder
import app.article.holders.ListContentHolder
import app.article.holders.PodcastEpisodeViewHolder
import app.article.holders.ProgramViewHolder
import app.article.holders.QuoteHolder
import app.article.holders.ReadingListHolder
import app.article.holders.RelatedHolder
import app.article.holders.ReviewHolder
import app.article.holders.ShareGiftHolder
import app.article.holders.TextContentHolder
import app.article.holders.UnsupportedHolder
import app.article.holders.VideoContentHolder
import app.article.holders.VideoHolder

import app.readinglist2.ArticleReadingListRepositoryBuilder
import app.readinglist2.ReadingListResult

import app.res.LayoutResources

import dk.jp.android.app.JpApplication
import dk.jp.common.JPLog

import java.lang.ref.WeakReference

import kotlin.properties.Delegates

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import dk.jp.android.features.bannerAds.BannerAds
import webview.ContentModel
import webview.StorageView
import webview.StorageViewHolder
import webview.StorageViewHolder2 as StorageViewHost
import webview.ViewRegistry

import web.content.Content

class ArticleContentAdapter : RecyclerView.Adapter<BaseViewHolder>() {
    // positions whose expandable holders were collapsed when detached
    private var expandedPositions: MutableList<Int> = mutableListOf()

    /**
     * Setting an id starts a reading-list status lookup; setting null, as reset does, loads
     * nothing and keeps the last status.
     */
    var articleId: String? by Delegates.observable(null) { _, _, newId ->
        val context = JpApplication.applicationContext
        loadArticleReadingStatus(context, newId)
    }

    /**
     * Changing this value re-renders the first attached ReadingListHolder; a holder attached later
     * reads the current value in onViewAttachedToWindow.
     */
    private var isArticleInReadingListDelegate: Boolean by Delegates.observable(false) { _, _, isInReadingList ->
        attachedHolders.firstNotNullOfOrNull { it.get() as? ReadingListHolder }
            ?.renderControl(isInReadingList) { readingListResultEnum ->
                updateReadingListState(readingListResultEnum)
            }
    }

    // holders of related content
    val podcastHolders = mutableListOf<WeakReference<RelatedHolder>>()

    // reference to the top image holder
    private var headerHolderRef: WeakReference<ArticleImageHolder?> = WeakReference(null)

    // holders currently attached
    private var attachedHolders = mutableListOf<WeakReference<BaseViewHolder>>()

    /* Stores views for content items.
     * When holders are attached they get their view from here, when holders are detached their view is saved here.
     * When detaching the recyclerview the views are destroyed, see onDetachedFromRecyclerView
     */
    val viewStorage: ViewRegistry = ViewRegistry()

    var contentItems: List<Content> = emptyList()

    fun reset() {
        // Views are destroyed first, then all holder tracking is cleared, so no stored view
        // outlives the content it was made for.
        viewStorage.destroyAll()
        expandedPositions.clear()
        attachedHolders.clear()
        headerHolderRef.clear()
        contentItems = emptyList()
        podcastHolders.clear()
        articleId = null
    }

    fun release() {
        viewStorage.startAll()
    }

    fun trimViews() {
        viewStorage.stopAll()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A listed position was collapsed when last detached, so the recycled holder is collapsed
        // again before binding new content.
        if (holder is ExpandableViewHolder) {
            if (expandedPositions.contains(position)) {
                holder.setExpanded(false)
            }
        }
        holder.bindContent(contentItems[position])
        trackHolder(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // View types 6 and 17 share a layout, as do 15 and 22, but 6 and 17 get different holder
        // classes; type 10 and anything above 22 throw.
        val viewId = when (viewType) {
            1 -> LayoutResources.article_content_header
            2 -> LayoutResources.article_content_text
            3 -> LayoutResources.article_content_fact
            4 -> LayoutResources.article_content_quote
            5 -> LayoutResources.article_content_review
            6 -> LayoutResources.article_content_video
            7 -> LayoutResources.article_content_related
            8 -> LayoutResources.jp_web_content_frame
            9 -> LayoutResources.article_content_inline_image
            11 -> LayoutResources.article_content_list
            12 -> LayoutResources.article_content_byline
            13 -> LayoutResources.article_content_top_image
            14 -> LayoutResources.article_content_podcast_list_item
            15, 22 -> LayoutResources.article_content_podcast_list
            16 -> LayoutResources.article_content_unsupported_content_placeholder
            17 -> LayoutResources.article_content_video
            18 -> LayoutResources.article_content_reading_list_control
            19 -> LayoutResources.article_content_share_gift
            20 -> LayoutResources.jp_banner_ad_content_frame
            21 -> LayoutResources.article_content_banner_ad_margin

            else -> throw Exception("NO ARTICLE CONTENT WITH ID: $viewType")
        }

        // The view types here must match those in the layout table above, or the second when
        // throws after a layout was already chosen.
        val holder = when (viewType) {
            1 -> HeaderHolder(layoutInflater.inflate(viewId, parent, false))
            2 -> TextContentHolder(layoutInflater.inflate(viewId, parent, false))
            4 -> QuoteHolder(layoutInflater.inflate(viewId, parent, false))
            3 -> ExpandableViewHolder(layoutInflater.inflate(viewId, parent, false))
            5 -> ReviewHolder(layoutInflater.inflate(viewId, parent, false))
            6 -> VideoHolder(layoutInflater.inflate(viewId, parent, false))
            7 -> {
                // add holder to list of podcast holders
                val holder = RelatedHolder(layoutInflater.inflate(viewId, parent, false))
                // Weak references let recycled holders be collected without being removed from
                // this list.
                podcastHolders.add(WeakReference(holder))
                holder
            }
            8, 20 -> {
                StorageViewHolder(layoutInflater.inflate(viewId, parent, false))
                    .apply {
                        // no animated view for now
                        setAnimated(false)
                    }
            }
            9 -> ImageContentHolder(layoutInflater.inflate(viewId, parent, false))
            11 -> ListContentHolder(layoutInflater.inflate(viewId, parent, false))
            12 -> BylineHolder(layoutInflater.inflate(viewId, parent, false))
            13 -> {
                val holder = ArticleImageHolder(layoutInflater.inflate(viewId, parent, false))
                holder.setAnimated(false)
                // Only the most recently created top image holder is kept.
                headerHolderRef = WeakReference(holder)
                holder
            }
            14 -> PodcastEpisodeViewHolder(layoutInflater.inflate(viewId, parent, false))
            15, 22 -> ProgramViewHolder(layoutInflater.inflate(viewId, parent, false))
            16 -> UnsupportedHolder(layoutInflater.inflate(viewId, parent, false))
            17 -> VideoContentHolder(layoutInflater.inflate(viewId, parent, false))
            18 -> ReadingListHolder(layoutInflater.inflate(viewId, parent, false))
            19 -> ShareGiftHolder(layoutInflater.inflate(viewId, parent, false))
            21 -> BannerAdMarginHolder(layoutInflater.inflate(viewId, parent, false))

            else -> throw Exception("NO ARTICLE CONTENT WITH ID: $viewType")
        }
        // The article id is applied at creation only, so holders created before articleId changes
        // keep the earlier id.
        holder.articleId = articleId
        return holder
    }

    /**
     * The storage view is handed to the holder before super and before tracking, so the holder
     * already has its view when it is notified of attachment in trackHolder.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        holder.adapterPositionOrNull()?.let { position ->
            (holder as? StorageViewHost)?.let { storageHolder ->
                getOrCreateView(holder.itemView.context, position)?.let { storageView ->
                    storageHolder.setRecyclerViewViewStorageView(
                        recyclerViewViewStorageViewInterface = storageView,
                    )
                }
            }
        }
        super.onViewAttachedToWindow(holder)
        trackHolder(holder, viewAttached = true)

        if (holder is ReadingListHolder) {
            holder.renderControl(isArticleInReadingListDelegate) { readingListResultEnum ->
                updateReadingListState(readingListResultEnum)
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // The position is read before removeAttachedHolder and before the holder can be rebound,
        // so the saved state and storage view stay keyed to the slot being detached.
        holder.adapterPositionOrNull()?.let { position ->
            when (holder) {
                is ExpandableViewHolder -> {
                    if (expandedPositions.contains(position)) {
                        // Positions are toggled rather than stored as a flag: a position is listed
                        // only while its holder is collapsed, so an expanded detach removes it and
                        // a collapsed detach adds it once.
                        if (holder.isExpanded()) expandedPositions.remove(position)
                    } else {
                        if (!holder.isExpanded()) expandedPositions.add(position)
                    }
                }
                is StorageViewHost -> {
                    // save view
                    holder.doAndRemoveRecyclerViewViewStorageView(position, action = { view ->
                        viewStorage.register(position, view)
                    })
                }
                is View.OnAttachStateChangeListener -> {
                    holder.onViewDetachedFromWindow(holder.itemView)
                }
            }
        }
        removeAttachedHolder(holder)
    }

    fun removeAttachedHolder(holder: BaseViewHolder) {
        // Holders are matched by hashCode of the referent; a cleared reference yields get() ==
        // null, whose hashCode is 0, so it only matches a holder whose hash is also 0.
        attachedHolders.firstOrNull { it.get().hashCode() == holder.hashCode() }?.let { weakReference ->
            attachedHolders.remove(weakReference)
        }
    }

    override fun getItemCount(): Int {
        return contentItems.size
    }

    override fun getItemViewType(position: Int): Int {
        return contentItems[position].viewType()
    }

    /**
     * Update adapters articleContentItems. Pass in Context if possible.
     * @param updatedArticleContentList the new list to inject into the adapter
     * @param context used to initialize the views pass in context if possible
     */
    fun updateContent(context: Context?, updatedArticleContentList: List<Content>) {
        // Items are replaced before views are created, because createAndBindView stores views by
        // index into this list.
        this.contentItems = updatedArticleContentList
        // fall back to the application context
        val viewContext = context ?: run {
            JPLog.debug("ArticleContentAdapter", "updateContent is using the applicationContext!")
            JpApplication.applicationContext
        }
        // clear any existing views
        viewStorage.clear()
        // create and bind the views of all content models up front
        contentItems.forEachIndexed { updatedIndex, it ->
            if (it is ContentModel) {
                createAndBindView(viewContext, updatedIndex, it)
            }
        }

        // A full refresh is needed because every position may now hold a different item and view
        // type.
        notifyDataSetChanged()
    }

    /**
     * update a reading list holder. set the button state
     */
    private fun updateReadingListState(readingListResult: ReadingListResult) {
        // determine if add or remove;
        val previousSetting = isArticleInReadingListDelegate
        // Any result not listed here leaves the stored status unchanged.
        val isInReadingList = when (readingListResult) {
            ReadingListResult.IS_IN_READING_LIST, ReadingListResult.ADDED -> true
            ReadingListResult.IS_NOT_IN_READING_LIST, ReadingListResult.CLEARED,
            ReadingListResult.IS_EMPTY, ReadingListResult.REMOVED -> false
            // no change
            else -> null
        }
        if (isInReadingList != null) {
            // Assigning only on a real change avoids re-rendering the control when the status is
            // the same.
            if (isInReadingList != previousSetting) {
                // setter will nofity holder
                isArticleInReadingListDelegate = isInReadingList
            }
        }
    }

    internal fun applyTextSize(textSize: Int) {
        // find the visible listening episode holders and trigger data change with the new text size.
        this.attachedHolders
            .mapNotNull { weakRef ->
                // filter out the none listening episode holders
                weakRef.get() as? PodcastEpisodeViewHolder
            }
            .forEach { episodeHolder ->
                episodeHolder.updateState(textSize)
            }
    }

    /**
     * Tries appending the new viewHolder to the attachedHolders stack and check type
     * If the holder is an [ExpandableViewHolder] its expansion is reset.
     * If the holder is a [View.OnAttachStateChangeListener] it is notified when its view gets attached.
     */
    fun trackHolder(holder: BaseViewHolder, viewAttached: Boolean = false) {

        when (holder) {
            is ExpandableViewHolder -> {
                holder.resetExpansion()
            }
            is PodcastEpisodeViewHolder -> {
                // Passing null refreshes the episode state without a new text size.
                holder.updateState(null)
            }
            else -> {
                // Only non-expandable, non-episode holders get the attach callback, and only from
                // onViewAttachedToWindow, not from binding.
                if (holder is View.OnAttachStateChangeListener && viewAttached) {
                    holder.onViewAttachedToWindow(holder.itemView)
                }
            }
        }

        // add to tracked
        if (attachedHolders.find { it.get().hashCode() == holder.hashCode() } == null) {
            attachedHolders.add(WeakReference(holder))
        }
    }

    /** This will stop all the visible holders allowing them to clear properly */
    fun stopHolders() {
        attachedHolders.mapNotNull { weakRef -> weakRef.get() }
            .forEach { holder ->
                holder.releaseViews()
            }
    }

    /**
     * Refreshes the list when it contains at least one [ContentModel] item.
     */
    fun refreshAds() {
        // check if any ad holders
        val items = contentItems.filterIsInstance<ContentModel>()
        // Lists without any ContentModel item are not redrawn.
        if (items.isNotEmpty()) {
            // Stored banner views bind their ads again, so each asks the ad unit the new consent selects.
            contentItems.forEachIndexed { position, item -> (item as? BannerAds)?.let { viewStorage.getView(position)?.bind(it) } }
            notifyDataSetChanged()
        }
    }

    fun refreshVisibleHolders() {
        // resume all stored views
        viewStorage.resumeAll()

        attachedHolders.mapNotNull { weakView ->
            weakView.get() as? StorageViewHost
        }
            // notify recyclerview data change for it's position
            .forEach { storageViewHolder ->
                storageViewHolder.resume()

                // only refresh attached
                (storageViewHolder as? RecyclerView.ViewHolder)?.adapterPositionOrNull()?.let { position ->
                    notifyItemChanged(position)
                }
            }
    }

    /**
     *  Creates and binds the view for a given ContentModel
     *  Saves the recyclerViewViewStorageView in [viewStorage]
     */
    private fun createAndBindView(context: Context, position: Int, model: ContentModel): StorageView? {
        return model.createView(context)?.also { recyclerViewViewStorageView ->
            recyclerViewViewStorageView.bind(model)
            viewStorage.addView(position, recyclerViewViewStorageView)
        }
    }

    /**
     *  Creates and binds the view for a given ContentModel if there is no view already in the recyclerViewViewStorageView
     *  Returns the already stored view if available.
     *  Saves the recyclerViewViewStorageView in [viewStorage]
     */
    private fun getOrCreateView(context: Context, position: Int): StorageView? {
        // Non-model items have no storage view, so null here means the holder is left without one.
        val model = (contentItems[position] as? ContentModel) ?: return null
        val view = viewStorage.getView(position)

        // A stored view is reused so its state survives scrolling; a new one is created and stored
        // only when none exists.
        return view ?: createAndBindView(context, position, model)
    }

    private fun loadArticleReadingStatus(
        context: Context,
        id: String?,
    ) {
        id ?: return
        // The status is fetched on the IO dispatcher and applied on Main, because updating the
        // state re-renders holder views.
        context.getActivityScope().launch(Dispatchers.IO) {
            val entity = ArticleReadingListRepositoryBuilder(context).build().fetchReadingListState(id)
            launch(Dispatchers.Main) { updateReadingListState(entity) }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Stored views are destroyed before super, while the adapter still owns them.
        viewStorage.destroyAll()
        super.onDetachedFromRecyclerView(recyclerView)
    }
}
