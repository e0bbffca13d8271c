/*
 * Describes expandable web content and builds its web view from the WebView binding layout.
 * createView tries the given context first, then its application context. If the second attempt
 * also fails, it logs the failure to Crashlytics and returns null.
 */
package web.content

import android.content.Context
import android.view.LayoutInflater
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.android.features.webContent.JPWebView
import dk.jp.common.JPLog
import app.ui.binding.WebViewBinding
import webview.ContentModel

class WebContentFactory(
    isExpanded: Boolean,
    val title: String? = null,
    val subtitle: String? = null,
    val isEnabled: Boolean = false,
) : Content, ContentModel {
    /**
     * Set only in init from the constructor argument and read through isExpanded().
     */
    private val isExpanded: Boolean

    override val limit = 8

    init {
        this.isExpanded = isExpanded
    }

    override fun createView(selectedContext: Context): JPWebView? {
        return try {
            createWebView(selectedContext)
        } catch (e: Exception) {
            // Retry with the application context before giving up
            try {
                createWebView(selectedContext.applicationContext)
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, "WebContent", e, "")
                null
            }
        }
    }

    fun createWebView(context: Context): JPWebView {
        // Inflated with no parent, so the caller must attach the returned view itself.
        return WebViewBinding.inflate(LayoutInflater.from(context), null, false).root
    }

    fun isExpanded(): Boolean {
        return isExpanded
    }
}
