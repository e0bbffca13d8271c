/*
 * Drives a JPWebView's loading lifecycle. When a page finishes, it polls the view's progress until
 * it reaches 100, then enables auto-resize and requests a height update. If polling runs out
 * first, it shows the fallback. Main-frame errors also show the fallback, and link navigations are
 * routed by scheme to a mail app, dropped, or opened in an external browser.
 */
package dk.jp.android.utils

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Handler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase

import app.res.R

import links.openInBrowser

import java.util.Locale

class JpWebViewClient constructor(private val jpWebView: JPWebView) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        jpWebView.setupLoadingPlaceholderFor(true)
        // Polling starts with 20 retries at 500 ms apart, so the page has about 10 seconds to
        // reach full progress before the fallback is considered.
        scheduleRenderCheck(jpWebView, 20)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // Only main-frame failures lead to the fallback; errors for subresources such as images or
        // scripts leave the page as it is.
        if (request?.isForMainFrame == true && view != null) {
            try {
                jpWebView.loadFallback()
            } catch (e: Exception) {
                // Failures while showing the fallback are ignored
            }
        }
    }

    /**
     * Returning true stops the WebView from loading the URL itself, and false lets it navigate in
     * place. The scheme is lowercased with Locale.ROOT so that matching does not depend on the
     * device language.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val intentUri = request?.url
        return when (intentUri?.scheme?.lowercase(Locale.ROOT)) {
            "mailto" -> {
                val mailIntent = Intent(Intent.ACTION_SENDTO, intentUri)
                try {
                    jpWebView.getParentViewOf()?.context?.startActivity(mailIntent)
                } catch (e: ActivityNotFoundException) {
                    mailIntent.scheme?.let {
                        jpWebView.getMainActivityOf()?.run {
                            getString(R.string.activity_not_found, it).let { errorMessage ->
                                showMessage(errorMessage)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Firebase.crashlytics.recordException(e)
                }
                true
            }
            "file" -> {
                // file URLs are consumed without any action, so they never load.
                true
            }
            "http", "https" -> {
                // Only user-initiated http(s) navigations go to the external browser; redirects
                // and script-driven loads without a gesture stay in the WebView.
                if (request?.hasGesture() == true) {
                    val context = jpWebView.getParentViewOf()?.context
                    val url = intentUri.toString()
                    context?.openInBrowser(url)
                    true
                } else {
                    false
                }
            }
            else -> false
        }
    }

    companion object {
        fun scheduleRenderCheck(jpWebView: JPWebView, remainingRetries: Int) {
            // Example: starting from 20, each pass below 100% progress reposts itself with one
            // fewer retry. At 0, the fallback loads unless the loading placeholder is showing.
            if (remainingRetries > 0) {
                if (jpWebView.progress != 100) {
                    Handler(jpWebView.looper).postDelayed({
                        retryRenderCheck(remainingRetries, jpWebView)
                    }, 500)
                } else {
                    // Once progress is 100, element-load checks are allowed and rendering is
                    // marked finished immediately, while the auto-resize step runs 2 seconds
                    // later.
                    jpWebView.canCheckForElementLoad = true
                    Handler(jpWebView.looper).postDelayed({
                        onRenderFinished(jpWebView)
                    }, 2_000)
                    jpWebView.finishedRendering = true
                }
            } else if (!jpWebView.loadingShown) {
                jpWebView.loadFallback()
            }
        }

        private fun retryRenderCheck(remainingRetries: Int, jpWebView: JPWebView) {
            scheduleRenderCheck(jpWebView, remainingRetries - 1)
        }

        private fun onRenderFinished(jpWebView: JPWebView) {
            jpWebView.autoResize = true
            jpWebView.requestHeightUpdate()
        }
    }

}
