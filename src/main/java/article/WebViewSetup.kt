/*
 * Prepares a web view before use. Unless skipSettings is true, it turns on JavaScript, DOM
 * storage, default caching and compatibility mixed content, applies the view model's user agent,
 * and accepts first- and third-party cookies for that view. The JavaScript interface is attached
 * under the name Android even when settings are skipped.
 */
package article

import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import belrelio.AbstractWebViewViewModel
import belrelio.ComposeWebViewJavascriptInterface

class WebViewSetup(
    private val skipSettings: Boolean,
    private val webViewModel: AbstractWebViewViewModel,
    private val jsInterface: ComposeWebViewJavascriptInterface
 ) : (WebView) -> Unit {
     override fun invoke(webView: WebView) {
        if (!skipSettings) {
            webView.settings.apply {
                cacheMode = WebSettings.LOAD_DEFAULT
                domStorageEnabled = true
                javaScriptEnabled = true
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                val wvUserAgent = webViewModel.userAgent
                // The user agent is taken from the view model and written only when it differs.
                if (userAgentString != wvUserAgent) userAgentString = wvUserAgent
            }
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.setAcceptThirdPartyCookies(webView, true)
        }

        // The interface becomes visible to pages loaded after this call, so it must run before the
        // first load.
        webView.addJavascriptInterface(jsInterface, "Android")
    }
}
