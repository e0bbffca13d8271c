/*
 * Fills one search-result row from a SearchDocsItem: section name, optional timestamp and
 * delimiter, title, optional teaser and locked indicator. Tapping the row opens the article
 * through the list activity's controller. The title is marked activated when the article store
 * reports the article as read.
 */
package search

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.actions.findArticleListActivity
import app.actions.showArticle
import toolbar.ToolbarConfig as ArticleWebViewController
import app.res.IntegerResources
import app.ui.binding.SectionTimeInfoBinding
import reading.ArticleStore
import reading.ArticleStoreProvider
import dk.jp.android.entities.capi.searchResults.SearchDocsItem

class SearchResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Built once per holder from the application context and reused for every bind.
     */
    private val articleStatus: ArticleStore = ArticleStoreProvider(itemView.context.applicationContext).store
    /**
     * Null when the view's context yields no article list activity; showArticle then receives
     * null.
     */
    private val listController: ArticleWebViewController? = itemView.context.findArticleListActivity()?.currentCloseButtonType

    fun bind(searchItem: SearchDocsItem) {
		val binding = SectionTimeInfoBinding.bind(this.itemView)
        binding.tvSectionName.text = searchItem.homeSectionName
        // Without a timestamp, the delimiter's visibility comes from an integer resource; with
        // one, the delimiter is always visible.
        binding.tvSectionDelimiter.visibility = if (searchItem.relativeDate == null) {
            itemView.resources.getInteger(IntegerResources.searchResult_delimiter_visibility_without_timestamp)
        } else {
            View.VISIBLE
        }
        binding.tvTimestamp.text = searchItem.relativeDate
        binding.tvTimestamp.visibility = if (searchItem.relativeDate == null) View.GONE else View.VISIBLE

        binding.tvSearchTitle.text = searchItem.title

        val teaser = searchItem.teaser
        binding.tvTeaser.text = teaser
        binding.tvTeaser.visibility = if (teaser == null) View.GONE else View.VISIBLE
        binding.tvTeaser.text = searchItem.teaser

        // Replaced on every bind so a recycled row opens its current item; rows without an
        // articleId ignore taps.
        itemView.setOnClickListener {
            searchItem.articleId?.let {
                val context = itemView.context
                context.showArticle(listController, it)
            }
        }

        // Skipped when articleId is null, which leaves isActivated as the previous bind set it.
        searchItem.articleId?.let {
            binding.tvSearchTitle.isActivated = articleStatus.isRead(it)
        }
		binding.lockedArticleIndicator.visibility = searchItem.lockedArticleVisibilityOnLists()
    }
}
