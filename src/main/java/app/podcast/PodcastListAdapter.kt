/*
 * Shows podcast content items in a RecyclerView and pushes playback state to the rows that are on
 * screen. Setting podcastListContent diffs the new list against the old one. Attach and detach
 * keep a list of weak references to visible holders, and updateHolderProgress walks that list.
 */
package app.podcast

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.actions.ListDiffs
import app.article.holders.PodcastEpisodeViewHolder
import app.res.LayoutResources
import web.content.ClipItem
import web.content.Content
import java.lang.ref.WeakReference
import kotlin.properties.Delegates

// Podcast list adapter
internal class PodcastListAdapter : RecyclerView.Adapter<PodcastEpisodeViewHolder>(), ListDiffs {

    /**
     * Holders currently attached to the window, held weakly so that a collected holder is simply
     * skipped.
     */
    private val items: MutableList<WeakReference<PodcastEpisodeViewHolder>> = mutableListOf()

    // Every new list is diffed against the previous one and the changes are dispatched to the adapter
    var podcastListContent: List<Content> by Delegates.observable(emptyList()) { _, oldValue, newValue ->
        this@PodcastListAdapter.applyDiff(oldValue, newValue) { o, n -> o == n }
    }

    override fun getItemCount(): Int = podcastListContent.size

    override fun onBindViewHolder(holder: PodcastEpisodeViewHolder, position: Int) {
        val content = podcastListContent.get(index = position)
        holder.bind(content = content)
    }

    override fun onViewAttachedToWindow(holder: PodcastEpisodeViewHolder) {

        // A newly attached row starts from the activity's current playback state rather than
        // whatever it showed before.
        val playbackState = holder.activity?.playbackState
        if (playbackState != null) {
            holder.updateState(playbackState.state)
        }

        val weakRef = WeakReference<PodcastEpisodeViewHolder>(holder)
        // Holders are compared by identity, so a holder attached twice is stored once.
        if (items.none { it.get() === holder }) {
            items.add(element = weakRef)
        }
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: PodcastEpisodeViewHolder) {
        items.removeAll { it.get() === holder }
        super.onViewDetachedFromWindow(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PodcastEpisodeViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(LayoutResources.article_content_podcast_list_item, parent, false)
        return PodcastEpisodeViewHolder(itemView)
    }

    /**
     * Each live attached holder gets the same state. Cleared references are ignored, but they stay
     * in the list because detach only matches live holders.
     */
    fun updateHolderProgress(playbackState: Int) {
        for (reference in items) {
            reference.get()?.updateState(playbackState)
        }
    }

}
