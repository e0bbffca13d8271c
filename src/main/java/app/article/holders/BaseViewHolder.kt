/*
 * Base RecyclerView holder for article content that routes link taps in its text to in-app article
 * screens or outside apps, and offers a long-press debug overlay. Holders set up their text
 * through createLinkMovementMethod, whose tap callback calls handleUri. handleUri picks a branch
 * by URI scheme and ends in openArticle or openUrlExternally. Subclasses can override either bind
 * or bindContent, and either recycle, unbind or releaseViews, because each default calls the next
 * one down. articleId must be set by the subclass so that a link back to the same article is
 * spotted.
 */
package app.article.holders

import android.annotation.SuppressLint
import android.net.Uri
import android.text.method.MovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.actions.JpLinkMovementMethod
import app.actions.extractArticleIdAny
import app.actions.extractDesktopLinkId
import app.actions.findArticleListActivity
import app.actions.logTag
import app.actions.openUriIfOnline
import app.actions.showArticle
import app.res.LayoutResources
import app.ui.binding.ArticleContentDebugOverlayBinding
import loginstate.AuthState
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.common.JPLog
import web.content.Content
import java.util.Locale
import toolbar.ToolbarConfig as ListCallback

abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /** Old-style holders override bind; bindContent reaches it unless a holder overrides bindContent. */
    open fun bind(content: Content) {}

    open fun recycle() {}

    /**
     * By default this chains to recycle, so overriding recycle alone covers recycle, unbind and
     * releaseViews.
     */
    open fun unbind() = recycle()

    /** Called when the adapter stops its visible holders. */
    open fun releaseViews() = unbind()

    private var animated = true

    fun setAnimated(animated: Boolean) {
        this.animated = animated
    }

    var articleId: String? = null

    /**
     * Read once when the holder is built, and null when the context is not inside an
     * ArticleListActivity. openArticle uses this value, while the link callback reads the current
     * value on each tap.
     */
    private val closeButtonCallback: ListCallback? = view.context.findArticleListActivity()?.currentCloseButtonType

    val activity: ArticleListActivity?
        get() = listActivity

    /**
     * Checked only at construction, so turning the debug flag on later does not affect holders
     * that already exist.
     */
    init {
        if (AuthState.isColorDebugEnabled()) {
            itemView.setOnLongClickListener { showDebugOverlay() }
        }
    }

    private val listActivity: ArticleListActivity?
        get() = itemView.context.findArticleListActivity()

    protected fun articleListActivity(): ArticleListActivity? = listActivity

    @SuppressLint("SetTextI18n")
    fun showDebugOverlay(): Boolean {
        // Returns false when itemView is not a ViewGroup, so the long click is not consumed.
        val container = itemView as? ViewGroup ?: return false
        val inflater = LayoutInflater.from(container.context)
        val overlay =
            inflater.inflate(LayoutResources.article_content_debug_overlay, container, false)
        val backgroundAlpha = 50
        overlay.setRandomBackgroundColor(backgroundAlpha)
        val binding = ArticleContentDebugOverlayBinding.bind(overlay)
        binding.viewHolder.text = "${this.javaClass.simpleName}"

        // Views added to a ViewOverlay are not measured or laid out by their parent, so the
        // overlay is sized by hand to exactly cover the container.
        overlay.measure(
            View.MeasureSpec.makeMeasureSpec(
                container.width,
                View.MeasureSpec.EXACTLY,
            ),
            View.MeasureSpec.makeMeasureSpec(
                container.height,
                View.MeasureSpec.EXACTLY,
            ),
        )
        overlay.layout(0, 0, container.width, container.height)
        container.overlay?.add(overlay)
        return true
    }

    protected fun createLinkMovementMethod(): MovementMethod {
        return JpLinkMovementMethod.attach(emptyArray()) {
            // The close button type is looked up again on every link tap, not taken from the value
            // stored at construction.
            handleUri(itemView.context.findArticleListActivity()?.currentCloseButtonType, it)
        }
    }

    protected fun linkMovementMethod(): MovementMethod = createLinkMovementMethod()

    protected fun movementMethod(): MovementMethod = createLinkMovementMethod()

    /**
     * A link that yields a desktop article id opens in the app, with the original link kept as a
     * fallback. Any other link goes to an outside app. Both paths return true.
     */
    private fun handleHttpUri(uri: Uri): Boolean {
        val link = uri.toString()
        val context = itemView.context.applicationContext
        link.extractDesktopLinkId(true, context)?.let { articleId ->
            return openArticle(articleId, linkBack = link)
        }

        return openUrlExternally(link)
    }

    private fun openUrlExternally(link: String): Boolean {
        itemView.context.openUriIfOnline(link)
        // Reports the link as handled even if openUriIfOnline opens nothing.
        return true
    }

    /**
     * Returns true even when no article id is found, so an unknown deep link is consumed without
     * any action.
     */
    private fun handlePolicyWatchUri(uri: Uri): Boolean {
        val link = uri.toString()
        val articleId = link.extractArticleIdAny()
        if (articleId != null) {
            if (!openArticle(articleId)) {
                return false
            }
        }
        return true
    }

    /**
     * Handle a (maybe null) uri.
     * If a correct looking uri was found, we will take it over from here.
     * @param uri the uri to handle.
     * @return true -> uri was taken over, false -> uri was not taken over.
     */
    fun handleUri(callback: ListCallback?, uri: String?): Boolean {
        // A null uri is not taken over.
        uri ?: return false

        val parsed = try {
            Uri.parse(uri)
        } catch (e: Exception) {
            JPLog.logInfo(logTag(), "Bad uri: $uri", e)
            // We give up, since the link was un-parsable.
            return false
        }

        // Lowercasing with Locale.ROOT lets "HTTPS" match "https" whatever the device locale is.
        when (parsed.scheme?.lowercase(Locale.ROOT)) {
            "http", "https" -> return handleHttpUri(parsed)

            "file" -> {
                // File links are only logged with the current articleId and then reported as
                // handled, so nothing is opened.
                Firebase.crashlytics.log("W/ArticleContentHolder handleUri: articleId: $articleId uri: $parsed")
                return true
            }

            "policywatch" -> {
                // handle a deep link from the app
                return handlePolicyWatchUri(parsed)
            }

            null -> {
                // no scheme: handled as a web link below
            }

            else -> return false
        }

        val https = Uri.parse("http://$parsed")
        return handleHttpUri(https)
    }

    private fun openArticle(articleId: String, linkBack: String? = null): Boolean {
        JPLog.debug(logTag(), "openArticle articleId: $articleId")
        // If the link points to the article this holder already shows, the link opens outside the
        // app. Policywatch links have no linkBack, so they always open in the app.
        when {
            (linkBack != null) && (articleId == this.articleId) -> {
                // article opens on itself, so it's a bad idea to take that over
                openUrlExternally(linkBack)
            }

            else -> itemView.context.showArticle(
                closeButtonCallback,
                articleId,
            )
        }

        return true
    }

    /**
     * Defaults to the old-style bind, so holders that only override bind still receive content.
     */
    open fun bindContent(content: Content) = bind(content)
}
