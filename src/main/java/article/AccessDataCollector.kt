/*
 * Reloads the web view each time a flow emits new user access data, then publishes that data to
 * Compose state. A loading flag shared with other code lets one emission pass with no reload and
 * no state change. Otherwise extra headers are fetched, the base URL is built for the build
 * environment, and the page is loaded with those headers before the state is updated.
 */
package article

import androidx.compose.runtime.MutableState
import app.webview.headers.HeaderProvider as AccessHeaderLoader
import app.webview.headers.PageLoadRequest
import auth.session.BuildEnvironment
import dk.jp.jpauthmanager.entities.internal.UserAccessData
import kotlinx.coroutines.flow.FlowCollector
import loading.LoadingFlag
import com.kevinnzou.web.WebViewNavigator as WebViewLoader
import belrelio.AbstractWebViewViewModel

class AccessDataCollector(
    private val loadingFlag: LoadingFlag,
    private val accessLoader: AccessHeaderLoader?,
    private val consentInput: PageLoadRequest,
    private val webViewModel: AbstractWebViewViewModel,
    private val buildEnvironment: BuildEnvironment,
    private val webViewLoader: WebViewLoader,
    private val accessDataState: MutableState<UserAccessData?>
 ): FlowCollector<UserAccessData?> {

     override suspend fun emit(value: UserAccessData?) {

        // While the flag is set, this emission only clears it and does not reload
        if (loadingFlag.isSet) {
            // Resetting the flag means only one emission is skipped per set; the next emission
            // reloads again.
            loadingFlag.isSet = false
            return
        }
        // With no header loader, the page loads with an empty header map.
        val extraHeaders = accessLoader?.getHeaders(consentInput) ?: emptyMap<String, String>()

        val url = webViewModel.buildPodcastBaseUrl(
            buildEnvironment
        )

        webViewLoader.loadUrl(url.toString(), extraHeaders)
        // Written after the load request, so a skipped emission leaves the previous access data in
        // the state.
        accessDataState.value = value
    }
}
