/*
 * Makes WebView loads in Robolectric report a page start and finish, and records each loaded URL
 * except javascript: ones.
 */
package stubs

import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * The host's WebView as Android's behaves for the app's page loads: Robolectric's reports none, so a
 * page stays "loading" for ever (and the web pages' loading indicator asks for frames for ever, which
 * keeps the main looper's idle() from returning). Here a page load reports started and finished; a
 * javascript: URL runs in the page and reports nothing. Use with @Config(shadows = [PageLoadingWebView::class]).
 */
@Implements(WebView::class)
class PageLoadingWebView : ShadowWebView() {
    /** The pages loaded, in order (javascript: URLs left out). */
    val loaded = mutableListOf<String>()

    @Implementation
    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>?) {
        // A javascript: URL gets no page callbacks and is not recorded. Any other URL gets started
        // and finished callbacks first, and only then is added to loaded.
        if (url.startsWith("javascript:")) performNoPageLoadClientCallbacks() else performSuccessfulPageLoadClientCallbacks().also { loaded += url }
        // The base shadow's loadUrl still runs, so its own records such as lastLoadedUrl stay
        // current.
        super.loadUrl(url, additionalHttpHeaders)
    }
}
