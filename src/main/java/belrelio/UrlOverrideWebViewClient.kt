/*
 * Decides, for each navigation request, whether the WebView loads the URL itself. A main-frame
 * http or https link opened by a user gesture goes to the supplied callback, and the callback's
 * Boolean becomes the override result. A mailto link is sent to an email activity and always
 * counts as handled. A file URL is blocked, and any other scheme loads normally.
 */
package belrelio

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import java.util.Locale
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import webview.BaseWebViewClient

class UrlOverrideWebViewClient(
    private val openInternalOrWebPage: (Context, HttpUrl) -> Boolean
) : BaseWebViewClient() {

    private val tag = UrlOverrideWebViewClient::class.java.simpleName

    @SuppressLint("RequiresFeature")
    override fun shouldOverrideUrlLoading(webView: WebView?, request: WebResourceRequest?): Boolean = request?.url?.run {
        when (scheme?.lowercase(Locale.ROOT)) {
            "http", "https" -> {
                // Subframe loads, navigations without a gesture and a missing context all return
                // false and load inside the WebView.
                if (request.isForMainFrame && request.hasGesture() && webView?.context != null) {
                    // An http(s) URL that okhttp cannot parse returns false from the whole method.
                    openInternalOrWebPage(webView.context, toString().toHttpUrlOrNull() ?: return false)
                } else {
                    false
                }
            }

            "mailto" -> with(Intent(Intent.ACTION_SENDTO, this)) {
                try {
                    webView?.context?.startActivity(this)
                } catch (e: ActivityNotFoundException) {
                    if (this.scheme != null) {
                        TODO("Implement in shouldOverrideUrlLoading if wanted. scheme=${this.scheme}, uri=${this@run}")
                    }
                } catch (e: Exception) {
                    JPLog.logException(Firebase.crashlytics, tag, e.fillInStackTrace())
                }
                // Returning true stops the WebView from trying to load the mailto URL, even when
                // no activity was started.
                true
            }

            "file" -> true
            else -> false
        }
    } ?: false

}
