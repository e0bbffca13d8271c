package dk.jp.android.features.webContent

import kotlinx.coroutines.CoroutineScope
import web.content.WebContentFactory

class JPWebViewStateCoroutine(
    private val webView: JPWebView,
    private val content: WebContentFactory,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Prefer the content cached on the web view over the one passed in.
        val targetContent = webView.cachedContent ?: content
        webView.loadWithTimeout(targetContent)
    }
}
