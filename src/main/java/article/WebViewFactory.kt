/*
 * Creates each web view as an AppWebView for the given context.
 */
package article

import android.content.Context
import android.webkit.WebView
import browser.AppWebView

object WebViewFactory : (Context) -> WebView {
    override fun invoke(context: Context): WebView {
        return AppWebView(context)
    }
}
