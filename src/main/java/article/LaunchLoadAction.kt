/*
 * Wraps a page reload as a no-argument callback. Each call starts a coroutine in the given scope
 * that gets headers from the optional loader, builds the base URL for the build environment and
 * loads it.
 */
package article

import access.AccessHeaderLoader
import auth.session.BuildEnvironment
import ip.q_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import web.WebViewLoader
import belrelio.AbstractWebViewViewModel

class LaunchLoadAction(
    private val scope: CoroutineScope,
    private val accessLoader: AccessHeaderLoader?,
    private val consentInput: q_2,
    private val webViewModel: AbstractWebViewViewModel,
    private val buildEnvironment: BuildEnvironment,
    private val webViewLoader: WebViewLoader
 ) : () -> Unit {
     override fun invoke() {
        // invoke returns at once and the load runs asynchronously, so repeated calls can overlap.
        scope.launch {
            val extraHeaders = accessLoader?.load(consentInput) ?: emptyMap<String, String>()
            
            val url = webViewModel.buildPodcastBaseUrl(
                buildEnvironment
            )
            
            webViewLoader.loadUrl(url.toString(), extraHeaders)
        }
    }
}
