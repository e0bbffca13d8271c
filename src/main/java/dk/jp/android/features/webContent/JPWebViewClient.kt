/*
 * A WebViewClient bound to one JPWebView that drives its loading and error placeholders and
 * decides where link taps go. After a page finishes, a polling loop on the web view's looper waits
 * for progress 100. It then marks rendering finished and, two seconds later, flags a pending load
 * and recomputes the height. If 20 checks pass without reaching 100, the error placeholder appears
 * unless the page already loaded. Main-frame errors also show the error placeholder, and
 * navigations are split by scheme.
 */
package dk.jp.android.features.webContent

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Handler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.actions.findArticleListActivity
import app.actions.openLink
import app.res.StringResources
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import java.util.Locale
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class JPWebViewClient(
    private val webView: JPWebView,
) : WebViewClient() {

    private companion object {
        // Polls the page progress every 500 ms until it reaches 100 or the checks run out.
        fun checkRenderProgress(webView: JPWebView, checksLeft: Int) {
            if (checksLeft > 0) {
                if (webView.progress == 100) {
                    webView.canCheckForElementLoad = true

                    // canCheckForElementLoad and finishedRendering are set at once, while
                    // pendingLoad and the height update follow only after the 2000 ms delay.
                    Handler(webView.looper).postDelayed({ markRendered(webView) }, 2000L)

                    webView.finishedRendering = true
                } else {
                    Handler(webView.looper).postDelayed({ retryProgressCheck(checksLeft, webView) }, 500L)
                }
            } else {
                // Out of checks: show the error state unless the page has loaded.
                if (!webView.hasLoadedSuccessfully) webView.setupErrorPlaceholder()
            }
        }

        fun markRendered(webView: JPWebView) {
            webView.pendingLoad = true
            webView.updateHeight()
        }

        fun retryProgressCheck(checksLeft: Int, webView: JPWebView) {
            checkRenderProgress(webView, checksLeft - 1)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Start checking if the webview is finished loading its content.
        webView.setupLoadingPlaceholder(true)
        // Each finished page starts its own 20-check loop; nothing here cancels a loop started by
        // an earlier page.
        checkRenderProgress(webView, 20)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // Show app error view only on main-frame load failures (not subresources)
        val isMainFrame = request?.isForMainFrame == true
        // Subresource failures such as images are ignored, so one broken asset does not replace
        // the page.
        if (isMainFrame) {
            val safeView = view
            if (safeView != null) {
                try {
                    webView.setupErrorPlaceholder()
                } catch (throwable: Exception) {
                    JPLog.logException(Firebase.crashlytics, JPWebView.TAG, throwable.fillInStackTrace())
                }
            }
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url ?: return false
        when (val scheme = url.scheme?.lowercase(Locale.ROOT)) {
            null -> return false
            // Block local file URLs.
            "file" -> {
                // Returning true cancels the navigation in the WebView.
                return true
            }
            // Hand mail links to a mail app.
            "mailto" -> {
                val intent = Intent(Intent.ACTION_SENDTO, url)
                try {
                    webView.parentView?.context?.startActivity(intent)
                } catch (actNotFoundException: ActivityNotFoundException) {
                    intent.scheme?.let {
                        webView.mainActivity?.also { mainActivity ->
                            val msg = mainActivity.getString(StringResources.activity_not_found, it)
                            mainActivity.showSnackbarMessage(msg, false)
                        }
                    }
                } catch (e: Exception) {
                    JPLog.logException(Firebase.crashlytics, JPWebView.TAG, e.fillInStackTrace())
                }
                // The link counts as handled even when no mail activity exists; in that case a
                // snackbar names the intent scheme.
                return true
            }
            "http", "https" -> {
                // Subframe requests and main-frame loads without a user gesture, such as
                // redirects, stay in the web view.
                if (!request.isForMainFrame || !request.hasGesture()) return false
                val newAddress = url.toString().toHttpUrlOrNull()
                // If either URL fails to parse, no comparison happens and the link is opened
                // externally.
                newAddress?.also { nextUrl ->
                    webView.url?.toHttpUrlOrNull()?.also { currentUrl ->
                        val isSameDomain = try {
                            val newDestination = Triple(nextUrl.scheme, nextUrl.host, nextUrl.port)
                            val currentDestination = Triple(currentUrl.scheme, currentUrl.host, currentUrl.port)
                            // Example: an https URL with an explicit port 443 and one without it
                            // match, because HttpUrl fills in the default port; the same host over
                            // http and https does not match.
                            newDestination == currentDestination
                        } catch (e: Exception) {
                            JPLog.logException(Firebase.crashlytics, JPWebView.TAG, e)
                            false
                        }

                        // Matching destinations stay in the web view.
                        if (isSameDomain) {
                            return false
                        }
                    }
                }
                // Any other link is opened outside the web view.
                val mainActivity = webView.parentView?.context?.findArticleListActivity()
                // openLink gets the close-button type of the host ArticleListActivity, or null
                // when no such activity is found.
                val currentTheme = mainActivity?.currentCloseButtonType
                webView.parentView?.context?.openLink(currentTheme, url.toString())
                return true
            }
            else -> return false
        }
    }

}
