/*
 * Supplies request headers for web-view page loads. The factory builds a HeaderProvider on its
 * AuthManager, and createRequest wraps a trigger and an optional URL. getHeaders turns that
 * request into a header map. The map carries the user's token body when AuthManager has one, plus
 * no-cache for reloads.
 */
package app.webview.headers

import app.auth.AuthManager
import app.webview.data.PageLoadTrigger
import okhttp3.HttpUrl
import okio.Buffer

/** Builds the header provider the article and section web views load their pages with. */
class HeaderProviderFactory(private val authManager: AuthManager) {
    fun create(): HeaderProvider = HeaderProvider(authManager)
}

/** One page load: what started it and, when known, the page's URL. */
data class PageLoadRequest(val trigger: PageLoadTrigger, val url: HttpUrl? = null)

class HeaderProvider(private val authManager: AuthManager) {
    fun createRequest(trigger: PageLoadTrigger, url: HttpUrl? = null): PageLoadRequest = PageLoadRequest(trigger, url)

    /**
     * The signed-in user's tokens go in the "tokens" header, as the app's own GET requests send them, so
     * the page opens with the user's access. A reload the user or a login change started skips the cache.
     */
    suspend fun getHeaders(request: PageLoadRequest?): Map<String, String>? {
        // A null request yields null rather than an empty map.
        request ?: return null
        val headers = mutableMapOf<String, String>()
        // The body is written into an okio Buffer and read back as UTF-8 text; with no body, no
        // tokens header is set.
        authManager.requestBody()?.let { body -> headers["tokens"] = Buffer().also { body.writeTo(it) }.readUtf8() }
        if (request.trigger == PageLoadTrigger.user_initiated || request.trigger == PageLoadTrigger.auth_updated) {
            headers["Cache-Control"] = "no-cache"
        }
        return headers
    }
}
