/*
 * Works out the height a JPWebView should take, running as a coroutine body with the view as
 * receiver. It converts the landscape and portrait adjustments to pixels, keeps the larger one,
 * and sets desiredHeight to it or to WRAP_CONTENT. Fullscreen views are left untouched.
 */
package dk.jp.android.utils

import android.view.ViewGroup

import content.WebContent
import html.HtmlJS

import kotlinx.coroutines.CoroutineScope

class ProcessHeightCoroutine(
        private val jpWebView: JPWebView,
        private val webViewHeightLandscapeAdjustment: Float,
        private val webViewHeightPortraitAdjustment: Float
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(jpWebView) {
            if (isFullscreen) {
                return
            }
            setupLoadingPlaceholderFor(true)
            // coerceAtLeast keeps the larger value; for example, 300 and 200 give the pixel value
            // for 300.
            val webViewContainerHeightPx = convertDpToPxSafe(webViewHeightLandscapeAdjustment).coerceAtLeast(
                    convertDpToPxSafe(webViewHeightPortraitAdjustment)
            )
            if (loadingFromHtmlBlock || webViewContainerHeightPx <= 0) {
                // If the content came from an HTML block and the view already matches the
                // container height, the HTML is rewritten once with that height as spacing and
                // then reloaded. Auto-resize is switched off first so this path does not repeat.
                if (isAutoResize && loadingFromHtmlBlock && webViewContainerHeightPx > 0 && webViewContainerHeightPx == height) {
                    autoResize = false
                    getContentOf()?.html?.let { html: String ->
                        HtmlJS.styleTweaker.adjustHeightToParentSpacing(html, webViewContainerHeightPx).let { adjustedHeightHtml: String ->
                            setContentOf(WebContent(adjustedHeightHtml))
                            loadHtmlFor(adjustedHeightHtml)
                        }
                    }
                }
                // HTML-block content and non-positive container heights both end with the view
                // wrapping its content.
                desiredHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                return
            }
            // The value is already in pixels from convertDpToPxSafe above.
            desiredHeight = webViewContainerHeightPx
        }
    }
}
