/*
 * Lists an article's related articles as inflated rows. The first bind that finds the container
 * empty fills it, greys the titles of articles the store reports as read, and keeps weak
 * references to the other titles, keyed by article url. resetArticleTitle greys a tracked title
 * later, and getTrackedUrls exposes the urls still tracked. A tap goes through onRelatedClick,
 * which opens hosts ending in the desktop link host inside the app and sends other urls to
 * openUriIfOnline.
 */
package app.article.holders

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.actions.findArticleListActivity
import app.actions.openUriIfOnline
import app.actions.showArticle
import app.res.LayoutResources
import app.res.StringResources
import app.ui.binding.ArticleContentRelatedBinding
import app.ui.binding.LockedArticleBinding
import dk.jp.android.entities.capi.article.ArticleLight
import text.ColorAndHostParser
import reading.ArticleStoreProvider
import java.lang.ref.WeakReference
import toolbar.ToolbarConfig as ListCallback
import web.content.Content
import web.content.RelatedArticlesContent

class RelatedHolder(view: View) : BaseViewHolder(view) {
    /**
     * Uses the application context, so the store does not hold the activity.
     */
    val articleStore = ArticleStoreProvider(itemView.context.applicationContext).store

    // title views of the related articles, keyed by article url
    private val viewsByUrl = mutableMapOf<String, WeakReference<TextView?>>()

    /**
     * Resolved once at construction; it is null when the context chain has no ArticleListActivity,
     * and showArticle receives it as it is.
     */
    private val listCallback: ListCallback? = itemView.context.findArticleListActivity()?.currentCloseButtonType

    override fun bindContent(content: Content) {
        // Rows are filled once and kept, so the holder is kept out of recycling to avoid showing
        // them for other content.
        setIsRecyclable(false)
        val binding = ArticleContentRelatedBinding.bind(itemView)
        with(content as RelatedArticlesContent) {
            // A rebind with different content keeps the rows from the first bind.
            if (binding.relatedArticles.childCount == 0) { // only fill the list once
                // Null articles add nothing, so the container stays empty and a later bind tries
                // again.
                articles?.forEach { articleLight ->
                    val row = LayoutInflater.from(itemView.context)
                        .inflate(
                            LayoutResources.article_content_related_row,
                            binding.relatedArticles,
                            false,
                        )

                    val rowBinding = LockedArticleBinding.bind(row)
                    rowBinding.title.text = articleLight.title
                    rowBinding.lockedArticleIndicator.setVisibility(articleLight.lockedArticleVisibilityOnLists())
                    row.setOnClickListener {
                        // The click goes through the companion function together with this holder,
                        // which opens internal articles.
                        onRelatedClick(articleLight, this@RelatedHolder, it)
                    }
                    binding.relatedArticles.addView(row)
                    // The url is both the key for the read lookup and the key in viewsByUrl.
                    val linkBackUrl = articleLight.url

                    // Locked articles are greyed at once and dropped from tracking; others stay
                    // tracked for later greying.
                    if (articleStore.isRead(linkBackUrl)) {
                        // article lock
                        val title = rowBinding.title
                        // A row whose article the store reports as read is greyed at once.
                        title.greyOutTitle()
                        // Removes any earlier entry for the same url, so a duplicate url shown
                        // earlier stops being tracked.
                        viewsByUrl.remove(linkBackUrl)?.let { it.get() }
                    } else {
                        // A later row with the same url replaces the earlier reference, so
                        // resetArticleTitle greys only the last such title.
                        viewsByUrl[linkBackUrl] = WeakReference(rowBinding.title)
                    }
                }
            }
        }
    }

    /**
     * Exposes the live key set; it shrinks as titles are greyed.
     */
    fun getTrackedUrls() = viewsByUrl.keys

    /**
     * Nothing restores the colour, so a greyed title stays grey while the holder is kept.
     */
    private fun TextView.greyOutTitle() {
        setTextColor(Color.GRAY)
    }

    /**
     * Receives the article url from onRelatedClick and passes it as the id to showArticle.
     */
    private fun openArticleById(articleId: String) {
        val context: Context = itemView.context
        context.showArticle(
            listCallback,
            articleId,
        )
    }

    /**
     * The key is the article url used in viewsByUrl, despite the parameter name.
     */
    fun resetArticleTitle(articleId: String) {
        // An unknown key does nothing. A cleared reference is removed without greying anything.
        viewsByUrl.remove(articleId)?.let { textView ->
            textView.get()?.greyOutTitle()
        }
    }

    companion object {
        /**
         * Example: if the resource host is example.com, a related url on news.example.com counts
         * as internal and opens in the app. A url without a host counts as external.
         */
        fun onRelatedClick(
            article: ArticleLight,
            holder: RelatedHolder,
            it: View,
        ) {
            // Nothing happens when the desktop url cannot be parsed.
            val relatedArticleUrl = ColorAndHostParser.parseDesktopUrl(article.desktopUrl)
            if (relatedArticleUrl != null) {
                // Any exception, from the lookup or from opening, is swallowed, and the tap then
                // does nothing.
                try {
                    val itemViewAuthority = it.context.getString(StringResources.desktoplink_host)
                    val referredAuthority = Uri.parse(relatedArticleUrl).host
                    // A host ending in the configured desktop link host, ignoring case, counts as
                    // internal and opens in the app by article url.
                    val isInternal: Boolean =
                        referredAuthority?.endsWith(itemViewAuthority, ignoreCase = true)
                            ?: false
                    if (isInternal) {
                        // Internal articles open by their article url, not by the desktop url.
                        holder.openArticleById(article.url)
                    } else {
                        it.context.openUriIfOnline(relatedArticleUrl)
                    }
                } catch (ignore: Exception) {
                }
            }
        }
    }
}
