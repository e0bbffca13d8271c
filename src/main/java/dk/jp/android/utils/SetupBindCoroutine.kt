/*
 * Binds new web content to a JPWebView and resumes the waiting caller as soon as setup has
 * started, without waiting for the page to load. If the consent placeholder check passes, it
 * either requests a height update, when loading is already shown, or clears the view and loads the
 * content. It then arms a 25-second watchdog.
 */
package dk.jp.android.utils

import android.os.Handler

import content.WebContent

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SetupBindCoroutine(
        private val jpWebView: JPWebView,
        private val contentOf: WebContent,
        private val continuation: Continuation<Unit>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Set the data for display
        jpWebView.setContentOf(contentOf)
        // Auto-resize is re-enabled on every bind, before the consent check.
        jpWebView.autoResize = true
        if (jpWebView.setupConsentPlaceholderReturnEnabledFor()) {
            // Load the content
            jpWebView.onResume()
            jpWebView.minimumHeight = jpWebView.getDesiredWidth(jpWebView.resources.configuration.orientation)
            val showing = jpWebView.loadingShown
            jpWebView.setupLoadingPlaceholderFor(showing)
            if (showing) {
                jpWebView.requestHeightUpdate()
            } else {
                // Clears the webView of previous content to prevent conflicts
                jpWebView.loadUrl("about:blank")
                jpWebView.loadContentFor(contentOf)
            }
            // After 25 seconds, if loading is still not shown, a clickable placeholder is disabled
            // and the bind is retried once on the main dispatcher; otherwise the fallback loads.
            Handler(jpWebView.looper).postDelayed(object : Runnable {
                override fun run() {
                    if (!jpWebView.loadingShown) {
                        if (jpWebView.placeholderClickable) {
                            jpWebView.placeholderClickable = false
                            scope.launch(Dispatchers.Main) {
                                val nullableContentOf = jpWebView.getContentOf()
                                // Uses the view's current content, falling back to the content
                                // given to this bind if the view holds none.
                                val nonNullContentOf = nullableContentOf ?: contentOf
                                jpWebView.setupWebViewOnBind(nonNullContentOf)
                            }
                        } else {
                            jpWebView.loadFallback()
                        }
                    }
                }
            }, 25_000)
        }
        // The caller resumes whether or not the consent check passed.
        continuation.resume(Unit)
    }
}
