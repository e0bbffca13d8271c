/*
 * Pauses a web view after flushing cookies, so in-memory cookies are written to storage first.
 */
package article

import android.webkit.CookieManager
import android.webkit.WebView

object WebViewPauseHandler : (WebView) -> Unit {
    override fun invoke(webView: WebView) {
        CookieManager.getInstance().flush()
        webView.onPause()
    }
}
