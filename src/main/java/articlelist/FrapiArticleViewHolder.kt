/*
 * Binds one FRAPIArticle to a list row whose layout varies by type, so every view looked up by id
 * may be absent and is null-guarded. On each bind, bindArticle sets the teaser, then the rank,
 * date, separator or live animation for the layout. For every layout except most-read it then
 * chooses the status and source markers, loads the thumbnail, installs the click listener and
 * finally styles the title by read state. Branches set the visibility of every view they govern,
 * so a recycled row keeps no state from its previous article. Marker animations loop through
 * AnimationCallback, and clicks from all rows share one companion throttle.
 */
package articlelist

import app.actions.findArticleListActivity
import app.actions.openLink
import app.actions.showArticle
import app.actions.BooleanToIntConverter
import app.actions.CodeThrottle
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import reading.ArticleStore
import reading.ArticleStoreProvider
import app.ui.binding.ArticleItemBinding
import text.ColorAndHostParser
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.android.entities.frapi.frontpage.article.FRAPIArticle
import dk.jp.common.JPLog
import app.article.holders.BaseViewHolder
import app.image.loadImage
import java.lang.ref.WeakReference
import app.articlelist.ArticleListViewType
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.res.AuthFlags
import app.res.ColorResources
import app.res.DimenResources
import app.res.DrawableResources
import app.res.ViewIds

/**
 * A view holder for FRAPIArticle objects.
 */
class FrapiArticleViewHolder constructor (
    itemView: View,
    private val useBookmarks: Boolean = true
) : BaseViewHolder(itemView) {

    /** Used for checking the read state of articles. */
    protected val readArticles: ArticleStore = ArticleStoreProvider(
            itemView.context.applicationContext).store

    /**
     * Resolved once per holder from the current theme; playAnimation uses it whenever no
     * design-supplied colour is passed.
     */
    private val defaultTintColor: Int = ResourcesCompat.getColor(itemView.resources, ColorResources.animation_marker_color, itemView.context.theme)

    /**
     * Must be called on every rebind of a recycled holder, because it overwrites visibility,
     * colours, text and the click listener left by the previous article.
     */
    fun bindArticle(article: FRAPIArticle, articleListContentLayoutType: ArticleListViewType) {
        setAnimated(false)

        val id: Int? = article.id
        val link: String? = article.link
        val openExternally: Boolean = article.openExternally()
        val titleView = itemView.findViewById<TextView>(ViewIds.tv_title)
        val teaserView = itemView.findViewById<TextView>(ViewIds.tv_teaser)

        // Parsed once and reused for the teaser, publish date, live label and marker strings; it
        // stays null when the design has no title colour or the parser returns null, and those
        // views then keep their current colour.
        val textColor = article.nativeAppDesign?.titleFontColor?.let { ColorAndHostParser.parseColor(it) }
        if (teaserView != null) {
            val teaser = article.nativeAppDesign?.nativeAppTeaser
            teaserView.text = teaser
            // Visibility is derived from whether the teaser is non-null and non-blank, so a
            // whitespace-only teaser counts as absent.
            teaserView.visibility = BooleanToIntConverter.convert(
                    teaser != null && !teaser.isBlank())
            if (textColor != null) {
                teaserView.setTextColor(textColor)
            }
        }

        when (articleListContentLayoutType) {
            ArticleListViewType.MOST_READ_FRAPI_ARTICLE -> {

                // Binding is created on each call from the existing itemView, so it only reads
                // views that the most-read layout inflated.
                val articleItemBinding = ArticleItemBinding.bind(itemView)

                // Apply ranking.
                articleItemBinding.rank.text = article.mostReadRanking?.toString()
                // The rank colour is applied only when both the design value exists and it parses;
                // otherwise the rank keeps whatever colour the view already has.
                article.nativeAppDesign?.mostReadRankColor?.let { color ->
                    ColorAndHostParser.parseColor(color)?.let {
                        articleItemBinding.rank.setTextColor(it)
                    }
                }

                // Apply relative time text
                articleItemBinding.publishDate.text = article.getRelativeTime()
                if (textColor != null) {
                    articleItemBinding.publishDate.setTextColor(textColor)
                }

                // Most-read rows skip the marker block below, so their background has to be set
                // here instead.
                itemView.setBackgroundColor(article.backgroundColor)

            }
            ArticleListViewType.LATEST_NEWS_FRAPI_ARTICLE -> {

                // Set line color from the article design
                val latestNewsDelimiter = itemView.findViewById<View>(ViewIds.latest_news_delimiter)
                // A missing separator view, missing colour or unparseable colour all leave the
                // delimiter unchanged.
                article.nativeAppDesign?.listSeparatorColor?.let {
                    ColorAndHostParser.parseColor(it)?.let { it1 ->
                        latestNewsDelimiter?.setBackgroundColor(it1)
                    }
                }

                val publishDateView = itemView.findViewById<TextView>(ViewIds.tv_publish_date)
                // Set text color
                if (textColor != null) {
                    publishDateView?.setTextColor(textColor)
                }
                // Publish time
                publishDateView?.text = article.getTime()
            }
            ArticleListViewType.DAILY_LIVE_CONTENT_ARTICLE -> {

                // Daily live content article has another string token than the normal article markers.
                if (textColor != null) {
                    // The label colour is changed only when a title colour exists, while the
                    // animation below always runs, using the default tint when textColor is null.
                    val dailyLiveString =
                            itemView.findViewById<TextView>(ViewIds.daily_live_content_string)
                    dailyLiveString?.setTextColor(textColor)
                }
                val dailyLiveAnimation = itemView.findViewById<ImageView?>(
                        ViewIds.daily_live_content_animation)
                if (dailyLiveAnimation != null) {
                    playAnimationWithTint(WeakReference(dailyLiveAnimation),
                            DrawableResources.anim_marker_daily_live_content, textColor)
                }
            }
            else -> {}
        }

        // Most read articles show no markers
        if (articleListContentLayoutType != ArticleListViewType.MOST_READ_FRAPI_ARTICLE) {
            val breakingMarker = itemView.findViewById<View>(ViewIds.include_breaking_marker)
            val liveMarker = itemView.findViewById<View>(ViewIds.include_live_marker)
            val impactMarker = itemView.findViewById<View>(ViewIds.iv_impact_marker)
            val impactMarginView = itemView.findViewById<View>(ViewIds.view_margin_impact_marker)
            val crossPublishedMarkers = itemView.findViewById<View>(ViewIds.include_crosspublished_markers)

            val markerText = itemView.findViewById<TextView>(ViewIds.tv_text_marker)
            val finansMarkerCard = itemView.findViewById<CardView>(ViewIds.cv_finansmarker)
            val finansLinkIcon = itemView.findViewById<ImageView>(ViewIds.iv_finans_external_link)
            val externalLinkIcon = itemView.findViewById<ImageView>(ViewIds.iv_external_link)
            val lockedIndicator = itemView.findViewById<TextView?>(
                    ViewIds.locked_article_indicator)

            // Visibility value is computed by the article itself and applied directly.
            lockedIndicator?.visibility = article.lockedArticleVisibilityOnLists()

            itemView.setBackgroundColor(article.backgroundColor)

            article.markers?.let { markers ->

                if (markers.breakingNews == true) {
                    breakingMarker?.visibility = View.VISIBLE
                    liveMarker?.visibility = View.GONE
                    impactMarker?.visibility = View.GONE
                    impactMarginView?.visibility = View.GONE

                    breakingMarker?.findViewById<ImageView?>(ViewIds.breaking_animation)?.let {
                        imageView -> playAnimation(WeakReference(imageView), DrawableResources.anim_marker_breaking)
                    }

                    if (textColor != null) {
                        // Add native app custom color to markers
                        breakingMarker?.findViewById<TextView>(ViewIds.marker_breaking_string)?.setTextColor(textColor)
                    }
                } else if (AuthFlags.impactMarkersEnabled && markers.contentSourceImpact == true) {

                    breakingMarker?.visibility = View.GONE
                    liveMarker?.visibility = View.GONE
                    impactMarker?.visibility = View.VISIBLE
                    // INVISIBLE rather than GONE keeps the margin view's space in the layout while
                    // the impact marker is shown.
                    impactMarginView?.visibility = View.INVISIBLE
                } else if (markers.liveBlog == true) {

                    breakingMarker?.visibility = View.GONE
                    impactMarker?.visibility = View.GONE
                    impactMarginView?.visibility = View.GONE
                    liveMarker?.visibility = View.VISIBLE

                    liveMarker?.findViewById<ImageView?>(ViewIds.live_animation)?.let {
                        imageView -> playAnimation(WeakReference(imageView),
                            DrawableResources.anim_marker_live)
                    }

                    if (textColor != null) {
                        // Add custom color to markers
                        breakingMarker?.findViewById<TextView>(ViewIds.marker_live_string)?.setTextColor(textColor)
                    }
                } else {
                    // The no-marker case hides all four views explicitly so a recycled row does
                    // not keep a marker from an earlier article.
                    breakingMarker?.visibility = View.GONE
                    liveMarker?.visibility = View.GONE
                    impactMarker?.visibility = View.GONE
                    impactMarginView?.visibility = View.GONE
                }
            }

            // The finans card takes over only when both conditions hold; a finans article that
            // opens in-app falls through to the display-name marker logic.
            if (article.markers?.contentSourceFinans == true && openExternally) {
                crossPublishedMarkers?.visibility = View.VISIBLE
                externalLinkIcon?.visibility = View.GONE
                finansMarkerCard?.visibility = View.VISIBLE
                finansLinkIcon?.visibility = View.VISIBLE
                markerText?.visibility = View.GONE

            } else {
                val markerDisplayName = article.nativeAppDesign?.markerDisplayName
                // A null or blank display name hides every source-marker view, including the
                // external-link icon, even if the article opens externally.
                if (markerDisplayName.isNullOrBlank()) {

                    crossPublishedMarkers?.visibility = View.GONE
                    externalLinkIcon?.visibility = View.GONE
                    finansMarkerCard?.visibility = View.GONE
                    finansLinkIcon?.visibility = View.GONE
                    markerText?.visibility = View.GONE
                } else {

                    crossPublishedMarkers?.visibility = View.VISIBLE
                    // External-link icon visibility follows openExternally, so in-app articles
                    // show only the text marker.
                    externalLinkIcon?.visibility = BooleanToIntConverter.convert(openExternally)
                    finansMarkerCard?.visibility = View.GONE
                    finansLinkIcon?.visibility = View.GONE
                    markerText?.visibility = View.VISIBLE
                    markerText?.text = article.nativeAppDesign?.markerDisplayName

                    // Each missing or unparseable design colour falls back independently: black
                    // text here, and a transparent fill and stroke below.
                    val fontColor =
                            article.nativeAppDesign?.markerFontColor?.let { ColorAndHostParser.parseColor(it) }
                            ?: Color.BLACK
                    markerText?.setTextColor(fontColor)

                    val cardDrawable = markerText?.background as? GradientDrawable
                    // mutate() gives this view its own drawable state, so changing stroke and fill
                    // does not recolour other views built from the same background resource. If
                    // the background is not a GradientDrawable, the colours are skipped.
                    val mutatedDrawable = cardDrawable?.mutate() as? GradientDrawable
                    mutatedDrawable?.let {
                        val strokeWidth = markerText.resources.getDimensionPixelSize(
                                DimenResources.text_marker_stroke_size)
                        val cardColor =
                                article.nativeAppDesign?.markerBackgroundColor?.let { ColorAndHostParser.parseColor(it) }
                                        ?: Color.TRANSPARENT
                        val strokeColor =
                                article.nativeAppDesign?.markerBorderColor?.let { ColorAndHostParser.parseColor(it) }
                                        ?: Color.TRANSPARENT

                        it.setStroke(strokeWidth, strokeColor)
                        it.setColor(cardColor)
                    }
                }
            }
        }

        bindThumbnail(article, articleListContentLayoutType)

        val holder = this
        // id, link and openExternally are captured from this bind; the listener is replaced on
        // every bind, so a recycled row opens its current article.
        itemView.setOnClickListener { v ->
            onArticleClicked(openExternally, link, id, holder, v)
        }

        // With bookmarks enabled and a null id, the title is set without any read-state lookup.
        if (useBookmarks) {
            val articleId = id?.toString()
            if (articleId != null) {
                // Read state both activates the teaser and is passed to getStyledTitle, so read
                // and unread rows style their title and teaser differently.
                val readArticle = readArticles.isRead(articleId)
                teaserView?.isActivated = readArticle
                titleView?.text = article.getStyledTitle(readArticle)
            } else {
                titleView?.text = article.getStyledTitle()
            }
        } else {
            titleView?.text = article.getStyledTitle()
        }
    }

    /**
     * Does nothing when the layout has no thumbnail view. The video indicator is always hidden
     * here, whatever the article contains.
     */
    fun bindThumbnail(article: FRAPIArticle, articleListContentLayoutType: ArticleListViewType) {
        val imageView = itemView.findViewById<ImageView>(ViewIds.img_thumb)

        if (imageView != null) {

            val videoIndicator = itemView.findViewById<ImageView>(ViewIds.video_indicator)
            videoIndicator?.visibility = View.GONE

            when (articleListContentLayoutType) {
                // Top articles load the small image URL and every other layout loads the thumb
                // URL; both share the same placeholder choice.
                ArticleListViewType.TOP_FRAPI_ARTICLE -> {
                    val imgUrl: String? = article.image?.nativeAppUrls?.small
                    loadThumbnail(article, imageView, imgUrl)

                }
                else -> {
                    val imgUrl: String? = article.image?.nativeAppUrls?.thumb
                    loadThumbnail(article, imageView, imgUrl)
                }
            }
        }
    }

    /**
     * Animation Helper functions
     */
    class AnimationCallback @JvmOverloads constructor(
        private val reference: WeakReference<ImageView?>,
        private val animatedDrawable: AnimatedVectorDrawableCompat
    ) : Animatable2Compat.AnimationCallback() {
        /**
         * Restarts the drawable after each run, so the marker loops for as long as the ImageView
         * is reachable. Posting defers the restart until after the end callback returns, and once
         * the view has been collected the loop stops.
         */
        override fun onAnimationEnd(drawable: Drawable) {
            reference.get()?.post { animatedDrawable.start() }
        }
    }
    /**
     * Returns early when the view has been collected or the resource cannot be inflated. Holding
     * the view only weakly lets the looping callback avoid keeping the row alive.
     */
    protected fun playAnimation(reference: WeakReference<ImageView?>, resId: Int, tint: Int = defaultTintColor) {
        val context = reference.get()?.context ?: return
        val animatedDrawable = AnimatedVectorDrawableCompat.create(context, resId) ?: return
        animatedDrawable.setTint(tint)
        animatedDrawable.registerAnimationCallback(AnimationCallback(reference, animatedDrawable))
        reference.get()?.setImageDrawable(animatedDrawable)
        // The running check avoids calling start again on a drawable that is already running.
        if (!animatedDrawable.isRunning()) animatedDrawable.start()
    }

    /**
     * Maps a null tint to the default tint by calling playAnimation without the tint argument.
     */
    protected fun playAnimationWithTint(
        reference: WeakReference<ImageView?>, resId: Int, tint: Int?) {
        if (tint != null) {
            playAnimation(reference, resId, tint)
        } else {
            playAnimation(reference, resId)
        }
    }

    /**
     * Static members
     */
    companion object {
        /**
         * Used to prevent double-clicking on an article list item from opening it twice.
         */
        private val clickDebouncer = CodeThrottle(800L)

        private val MARKER_PADDING = 8

        /**
         * An external article with a null link, or an in-app article with a null id, makes the
         * click do nothing. A missing article-list activity passes null as the close-button type.
         */
        private fun onArticleClicked(openExternally: Boolean, link: String?, id: Int?,
            holder: FrapiArticleViewHolder, v: View) {
            clickDebouncer.throttle {
                if (openExternally) {
                    link?.let {
                        holder.itemView.context.openLink(null, it)
                    }
                } else {
                    val newsId = id?.toString()
                    newsId?.let {
                        val activity = holder.itemView.context.findArticleListActivity()
                        holder.itemView.context.showArticle(activity?.currentCloseButtonType, it)
                    }
                }
            }
        }

        @JvmStatic
        protected fun loadThumbnail(
            article: FRAPIArticle, imageView: ImageView, imgUrl: String?) {
            // The ratio is aspectHeight divided by aspectWidth, and it is null if either value is
            // missing. Float division by zero yields Infinity or NaN rather than throwing, so both
            // reach the default placeholder.
            val ratio = try {
                val width = article.image?.nativeAppUrls?.aspectWidth?.toFloat()
                val height = article.image?.nativeAppUrls?.aspectHeight?.toFloat()
                val aspectRatio = height?.let { width?.div(it) }
                aspectRatio
            } catch (e:Exception) {
                JPLog.logException(Firebase.crashlytics, "FRAPIArticleHolder", e, "")
                null
            }
            // Matching uses exact float equality against the computed ratio. For example,
            // aspectHeight 2 and aspectWidth 2 give 1.0f and select image_placeholder_1x1, while
            // any unlisted value or null selects the default placeholder.
            val placeholder = when (ratio) {
                1.3333334f -> DrawableResources.image_placeholder_4x3
                1.0f -> DrawableResources.image_placeholder_1x1
                1.5f -> DrawableResources.image_placeholder_3x2
                1.6666666f -> DrawableResources.image_placeholder_5x3
                1.7777778f -> DrawableResources.image_placeholder_16x9
                else -> DrawableResources.image_placeholder_default
            }
            imageView.loadImage(imgUrl, false, placeholder, false)
        }
    }
}
