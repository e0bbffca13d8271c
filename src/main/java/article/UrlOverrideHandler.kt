/*
 * Decides how a URL opened from the page is handled and returns true when it handles the URL
 * itself. If the URL's web view route equals the view model's identifier, the base URL is reloaded
 * with access headers. A URL on one live-center host returns false. Any other URL goes to the
 * fallback handler together with the computed route.
 */
package article

import access.AccessHeaderLoader
import android.content.Context
import auth.session.BuildEnvironment
import ip.q_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.HttpUrl
import us.z0_2
import web.WebViewLoader
import belrelio.AbstractWebViewViewModel

class UrlOverrideHandler(
    private val webViewModel: AbstractWebViewViewModel,
    private val scope: CoroutineScope,
    private val fallbackHandler: (Context, Any, HttpUrl) -> Boolean,
    private val accessLoader: AccessHeaderLoader?,
    private val consentInput: q_2,
    private val buildEnvironment: BuildEnvironment,
    private val webViewLoader: WebViewLoader
 ) : (Context, HttpUrl) -> Boolean {
     override fun invoke(context: Context, url: HttpUrl): Boolean {
        // Computed once and reused for both the identifier check and the fallback call.
        val webViewRoute = webViewModel.buildWebViewUrl(url)
        // A link to this screen's own route reloads the page with the access headers
        return if (webViewRoute == webViewModel.getIdentifier()) {
                // Launched in scope with the context from z0_2.a(); true is returned without
                // waiting for the reload.
                scope.launch(z0_2.a()) {
                    val extraHeaders = accessLoader?.load(consentInput) ?: emptyMap<String, String>()
                    
                    val baseUrl = webViewModel.buildPodcastBaseUrl(
                        buildEnvironment
                    )
                    
                    webViewLoader.loadUrl(baseUrl.toString(), extraHeaders)
                }
            true
        } else if (url.host == "livecenter.norkon.net") {
            // Returned without consulting the fallback handler.
            false
        } else {
            fallbackHandler(context, webViewRoute, url)
        }
    }
}
