/*
 * A suspend function object that applies a new height to a JPWebView and does nothing in
 * fullscreen. It uses the larger of the rounded new and old heights. HTML-block loads and
 * non-positive heights fall back to WRAP_CONTENT, and a pending HTML block whose height already
 * matches is reloaded once with that height.
 */
package dk.jp.android.features.webContent

import android.view.ViewGroup
import article.content.ArticleContentParser
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import web.content.WebContentFactory

class JPWebViewHeightCoroutine(
    private val webView: JPWebView,
    private val newHeight: Float,
    private val oldHeight: Float,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (webView.inFullscreen) return

        webView.setupLoadingPlaceholder(true)

        val rounded = with(webView) { max(newHeight.roundFloat(), oldHeight.roundFloat()) }
        if (webView.loadingFromHtmlBlock || rounded <= 0) {
            // Clearing pendingLoad first means this reload happens only once, until markRendered
            // sets it again.
            if (webView.pendingLoad && webView.loadingFromHtmlBlock && rounded > 0 && rounded == webView.height) {
                // Reload the cached HTML block with the measured height baked in.
                webView.pendingLoad = false
                webView.cachedContent?.let { cached ->
                    val title = cached.title
                    if (title != null) {
                        val html = ArticleContentParser.adjustIframeSize(title, rounded)
                        webView.cachedWebContent = WebContentFactory(cached.isExpanded(), html)
                        webView.loadHtml(html)
                    }
                }
            }
            webView.setDesiredHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            return
        }
        webView.setDesiredHeight(with(webView) { rounded.toFloat().ceil() })
    }
}
