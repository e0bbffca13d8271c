/*
 * Shows a website section in a WebView inside pull-to-refresh and connects the page to native code
 * through a JavaScript object registered as Android. The section URL is loaded with headers chosen
 * per load trigger. After each finished load, injected scripts send back the page URL, client
 * data, title and the list of native-view placeholders. The podcast placeholders are loaded
 * through the action interface, and the entries of its podcastViews map are written back into the
 * page as HTML. Login changes after the first value reload the section, and main-frame errors show
 * the supplied error content with a retry.
 */
package app.section

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.webkit.WebResourceRequest
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.constraintlayout.compose.ConstraintLayout
import app.cache.CacheHolder
import app.cache.CacheStateReady
import app.rennorio.JpPolAudioConfigDataProvider
import app.rennorio.OmnyUrlBuilder
import app.auth.AuthManager
import app.auth.AuthManagerView
import dk.jp.jpauthmanager.entities.internal.UserAccessData
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import app.sections.SectionList
import auth.session.BuildEnvironment
import app.article.url.ArticleUrlBuilder
import app.webview.UrlCreator
import app.section.url.SectionUrlBuilder
import requests.AudioRequestBase as PodcastData
import belrelio.AbstractWebViewViewModel
import belrelio.ComposeWebViewJavascriptInterface
import belrelio.WebViewActionInterface
import entities.AudioEventData
import app.webview.data.PageLoadTrigger
import entities.PodcastAudioHolder
import entities.PodcastAudioMissing
import entities.PodcastClipData
import entities.PodcastProgramData
import entities.ShowImageData
import app.webview.headers.HeaderProviderFactory
import app.webview.identifier.SectionWebViewIdentifier
import app.webview.identifier.WebViewIdentifier
import com.kevinnzou.web.AccompanistWebViewClient
import com.kevinnzou.web.LoadingState
import com.kevinnzou.web.WebView
import com.kevinnzou.web.WebViewNavigator
import com.kevinnzou.web.rememberWebViewNavigator
import dk.jp.common.JPLog
import dk.jp.common.entities.jppolAudio.program.JPPolAudioProgram
import dk.jp.common.entities.podcast.AbstractPodcastEpisode
import java.lang.ref.WeakReference
import java.util.Date
import kotlin.time.Duration
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Webview with a section view of the website
 *
 * @param webViewModel viewmodel for the screen
 * @param webViewActionInterface handles the podcast views and actions coming from the page
 * @param onLinkClicked called for links leaving the section, returns whether the link was handled
 * @param onTitleChanged receives the title of the loaded section
 * @param errorContent shown when the section could not be loaded
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SectionScreen(
  webViewModel: AbstractWebViewViewModel = object : AbstractWebViewViewModel(
    UrlCreator(
      object : ArticleUrlBuilder({ null }) {
        override fun getQueryParams(): Map<BuildEnvironment, String> = TODO("Not yet implemented")
      },
      object : SectionUrlBuilder(
        object : SectionList {
          override val sections: List<String> get() = TODO("Not yet implemented")
        },
      ) {
        override fun getQueryParams(): Map<BuildEnvironment, String> = TODO("Not yet implemented")

        override fun getMaxDepth(): Int = TODO("Not yet implemented")
      },
    ),
    object : OmnyUrlBuilder {
      override fun getShows(): List<*> = TODO("Not yet implemented")
    },
    object : JpPolAudioConfigDataProvider {
      override fun getConfigData(): String = TODO("Not yet implemented")
    },
    object : AuthManager {
      override suspend fun getAccessToken(): String? = TODO("Not yet implemented")

      override suspend fun getIdToken(): String? = TODO("Not yet implemented")

      override suspend fun suspendBindView(authManagerView: WeakReference<AuthManagerView>): Unit = TODO("Not yet implemented")

      override suspend fun suspendUnbindView(authManagerView: WeakReference<AuthManagerView>): Unit = TODO("Not yet implemented")

      override suspend fun suspendRefreshAccess(): Unit = TODO("Not yet implemented")

      override suspend fun suspendHandleIntent(intent: Intent?): Unit = TODO("Not yet implemented")

      override fun getAccessStateFlow(): StateFlow<UserAccessData> = TODO("Not yet implemented")

      override fun userInfo(): String = TODO("Not yet implemented")

      override suspend fun requestBody(): RequestBody? = TODO("Not yet implemented")

      override fun getHttpClient(): OkHttpClient = TODO("Not yet implemented")
    },
  ) {
    override val userAgent: String get() = TODO("Not yet implemented")

    override suspend fun getEpisodeDuration(episodeId: String): Duration {
      TODO("Not yet implemented")
    }

    override fun buildPodcastBaseUrl(buildEnvironment: BuildEnvironment): HttpUrl = TODO("Not yet implemented")
  },
  webViewActionInterface: WebViewActionInterface = object : WebViewActionInterface {
    // Default used when no action interface is given: an empty podcast map, no-op actions, and
    // fixed texts and icons.
    override val podcastViews: SnapshotStateMap<String, PodcastAudioHolder> = mutableStateMapOf()

    override fun formatDate(date: Date?): String {
      return ""
    }

    override suspend fun loadPodcastData(nativeViewEntityId: String?, podcastData: PodcastData?) {}

    override fun pauseIcon(): String {
      return "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAoAAAAKCAYAAACNMs+9AAAAFUlEQVR42mNkYPhfz0AEYBxVSF+FAP5FDvcfRYWgAAAAAElFTkSuQmCC"
    }

    override fun openEpisodeListText(): String {
      return "\u00c5ben liste med podcast-episoder"
    }

    override fun stop() {}

    override fun playIcon(): String {
      return "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAoAAAAKCAYAAACNMs+9AAAAFUlEQVR42mNk+M9Qz0AEYBxVSF+FAAhKDveksOjmAAAAAElFTkSuQmCC"
    }

    override fun onAudioEvent(audioEventData: AudioEventData) {}

    override fun podcastEpisodeButtonPressed(nativeViewEntityId: String, podcastId: String?) {}

    override fun login() {}

    override fun errorTitle(): String {
      return "Der er sket en fejl"
    }

    override fun placeholderImage(): String {
      return "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAoAAAAKCAYAAACNMs+9AAAAFUlEQVR42mP8z8BQz0AEYBxVSF+FABJADveWkH6oAAAAAElFTkSuQmCC"
    }

    override fun retryText(): String {
      return "Tryk for at pr\u00f8ve igen"
    }

    override suspend fun retryFailedPodcastData() {}

    override fun showImage(showImageData: ShowImageData) {}

    override fun formatDuration(duration: Duration?): String {
      return "--:--"
    }

    override fun openPodcastProgramList(title: String?, programSlug: String) {}
  },
  onLinkClicked: (Context, WebViewIdentifier?, HttpUrl) -> Boolean = { _, _, _ -> true },
  onTitleChanged: (String?) -> Unit = {},
  errorContent: (@Composable (Modifier, () -> Unit) -> Unit)? = null,
) {
  // This scope stays the same across recompositions. The navigator, the launched reloads and the
  // per-entity load effects all use it.
  val coroutineScope = rememberCoroutineScope()
  // Saveable state: after the screen is restored, viewState is non-null, so the first-load effect
  // below does not reload the page.
  val webViewState = webViewModel.rememberSaveableWebViewState()
  val buildEnvironment = webViewModel.buildEnvironment
  // True in previews and tools. In that case no auth headers are built, no login state is watched
  // and no WebView is created.
  val isInPreview = LocalInspectionMode.current

  // Builds headers for loads started by this screen (first load, pull, retry, login change). It is
  // null in preview, where every load uses empty headers.
  val headerProvider =
    if (isInPreview) null else HeaderProviderFactory(webViewModel.authManager).create()
  // Remembered so the JavaScript interface built below keeps the same cache holder for the whole
  // life of the screen.
  val serializationInterface: CacheHolder = remember { CacheStateReady() }
  // Used for page loads started from inside the web view
  val webViewHeaderProvider =
    if (isInPreview) null else HeaderProviderFactory(webViewModel.authManager).create()

  val navigator = rememberWebViewNavigator(coroutineScope)
  // Remembered once, so the object the WebView exposes as Android is the same one whose client
  // data and entity list this screen reads.
  val javascriptInterface = remember { ComposeWebViewJavascriptInterface(serializationInterface, webViewActionInterface) }
  // Delegated state: when the page reports new client data through the bridge, this composable
  // recomposes and the title below updates.
  val clientDataState by javascriptInterface.getArticleClientData()

  // There is one request descriptor per load trigger. A null provider or null headers always end
  // up as an empty map at the call sites.
  val initialRequest = headerProvider?.createRequest(PageLoadTrigger.initial)
  val userInitiatedRequest = headerProvider?.createRequest(PageLoadTrigger.user_initiated)
  val authUpdatedRequest = headerProvider?.createRequest(PageLoadTrigger.auth_updated)
  val webViewInitiatedRequest = headerProvider?.createRequest(PageLoadTrigger.webview_initiated)

  val authManager =
    if (isInPreview) null else webViewModel.authManager
  // Login state is watched only outside preview. The section reloads whenever the logged-in flag
  // changes, but not for the value present at start.
  if (authManager != null) {
    // Starts locked so that the login state present on start does not reload the page
    val initialStateLock = Mutex(true)
    // produceState starts its producer once, so the lock from the first composition is the one
    // checked here. A StateFlow delivers its current value first, and that first value only
    // unlocks the lock.
    produceState(initialValue = authManager.getAccessStateFlow().value.isLoggedIn) {
      // Only changes of the logged-in flag get through. For example, false, false, true: the first
      // false unlocks, the second is dropped, and true reloads once.
      authManager.getAccessStateFlow().map { it.isLoggedIn }.distinctUntilChanged().collect { isLoggedIn ->
        value = isLoggedIn
        if (initialStateLock.isLocked) {
          initialStateLock.unlock()
          return@collect
        }
        val headers = headerProvider?.getHeaders(authUpdatedRequest) ?: emptyMap()
        // Reloads with auth_updated headers so the page is fetched again with the new login state.
        navigator.loadUrl(sectionUrl(webViewModel, buildEnvironment).toString(), headers)
      }
    }
  }

  // Keyed on the navigator, so the first load runs once for it.
  LaunchedEffect(navigator) {
    // Saved state means the page was restored. Only the page's trackPageView function is called,
    // and the URL is not loaded again.
    if (webViewState.viewState != null) {
      navigator.loadUrl("javascript:(() => {\n    window.trackPageView();\n})()")
      return@LaunchedEffect
    }
    // Preview path: the section loads without any headers.
    if (headerProvider == null) {
      navigator.loadUrl(sectionUrl(webViewModel, buildEnvironment).toString(), emptyMap())
      return@LaunchedEffect
    }
    // The normal first load carries the headers for the initial trigger.
    val headers = headerProvider.getHeaders(initialRequest) ?: emptyMap()
    navigator.loadUrl(sectionUrl(webViewModel, buildEnvironment).toString(), headers)
  }

  // Only podcast clips and programs with podcast data get loaded. Each LaunchedEffect is grouped by
  // its entity id and keyed on the stable coroutine scope, so it starts once while its entity stays
  // in composition and is not restarted on recomposition.
  javascriptInterface.getNativeViewEntities().value
    .filter { entity ->
      (entity.type == "podcast-clip" || entity.type == "podcast-program") && entity.data != null
    }
    .map { entity ->
      entity.id to when (entity.type) {
        "podcast-clip" -> entity.data?.toClipIdentifier()
        "podcast-program" -> entity.data?.toProgramIdentifier()
        else -> null
      }
    }
    .forEach { (nativeViewEntityId, podcastData) ->
      key(nativeViewEntityId) {
        LaunchedEffect(coroutineScope) {
          // Each entity id is passed along with its clip or program identifier. The else branch
          // above cannot match after the filter.
          webViewActionInterface.loadPodcastData(nativeViewEntityId, podcastData)
        }
      }
    }

  // Reading the snapshot map subscribes this composition, so a change to any entry runs the loop
  // again. Every entry is rewritten into the page on each pass, not only the changed one.
  for ((nativeViewEntityId, podcastAudioHolder) in webViewActionInterface.podcastViews) {
    replacePodcastNativeView(webViewActionInterface, navigator, nativeViewEntityId, podcastAudioHolder)
  }

  // Restarts on every change of loading state and acts only when a load has finished.
  LaunchedEffect(webViewState.loadingState) {
    if (webViewState.loadingState is LoadingState.Finished) {
      // First script: reports the loaded URL, window.clientData as JSON (null if stringify throws)
      // and document.title through the Android bridge. The URL goes through jsEscape because it
      // sits inside a double-quoted JS string.
      navigator.loadUrl(
        ("\n                javascript:(() => {\n                    const title = document.title;\n                    let clientDataString = null;\n\n                    try {\n                        clientDataString = JSON.stringify(window.clientData)\n                    } catch (error) {\n                        console.error(\n                            'Failed to stringify client data:',\n                            error\n                        );\n                    }\n\n                    Android.updateArticleClientDataWithTitle(\n                        \""
          + jsEscape(webViewState.lastLoadedUrl)
          + "\",\n                        clientDataString,\n                        title\n                    );\n                })()\n                ").trimIndent(),
      )
      // Second script: collects every div that has data-native-view-type and parses its data
      // attribute as JSON (null on bad JSON). It sends id, type and data as a JSON array, and that
      // array feeds the entity list used above.
      navigator.loadUrl(
        "javascript:(() => {\n    const elements = document.querySelectorAll(\n        'div[data-native-view-type]'\n    );\n    const data = Array.from(elements).map(element => {\n        const { id, dataset: { nativeViewType, nativeViewData } } = element;\n        let nativeViewDataString = null;\n\n        if (nativeViewData) {\n            try {\n                nativeViewDataString = JSON.parse(nativeViewData);\n            } catch (error) {\n                console.error(\n                    'Failed to parse native view data:' + nativeViewData,\n                    error\n                );\n            }\n        }\n\n        return {\n            id,\n            data_native_view_type: nativeViewType,\n            data_native_view_data: nativeViewDataString\n        };\n    });\n\n    Android.updateNativeViewEntitiesList(JSON.stringify(data));\n})()",
      )
    }
  }

  // Preview shows a fixed title. Otherwise the title comes from the client data the page reported.
  val title = if (isInPreview) {
    "Section Title"
  } else {
    clientDataState.htmlTitle
  }
  // Called on every recomposition, not only when the title changes, so the callback receives
  // repeats.
  onTitleChanged(title)

  ConstraintLayout(modifier = Modifier.fillMaxSize()) {
    // The spinner follows the web view's own loading flag, so it also shows for loads that were
    // not started by a pull.
    PullToRefreshBox(
      isRefreshing = webViewState.isLoading,
      onRefresh = {
        coroutineScope.launch {
          // A pull reloads the section with user_initiated headers.
          val headers = headerProvider?.getHeaders(userInitiatedRequest) ?: emptyMap()
          navigator.loadUrl(sectionUrl(webViewModel, buildEnvironment).toString(), headers)
        }
      },
      modifier = Modifier.fillMaxSize(),
      state = rememberPullToRefreshState(),
    ) {
      if (!isInPreview) {
        val context = LocalContext.current
        // The injected scripts and the replaced podcast tiles call back into native code through
        // the interface added here under the name Android.
        WebView(
          state = webViewState,
          modifier = Modifier.fillMaxSize(),
          navigator = navigator,
          onCreated = { webView ->
            webView.settings.javaScriptEnabled = true
            webView.addJavascriptInterface(javascriptInterface, "Android")
          },
          client = remember {
            // Remembered, so the client keeps the values captured at first composition, including
            // onLinkClicked and the context.
            object : AccompanistWebViewClient() {
              override fun shouldOverrideUrlLoading(
                view: android.webkit.WebView?,
                request: WebResourceRequest?,
              ): Boolean {
                // A URL that OkHttp cannot parse returns false, and the WebView then loads it on
                // its own.
                val url = request?.url?.toString()?.toHttpUrlOrNull() ?: return false
                // A link back to the section URL (compared as parsed HttpUrl) is reloaded through
                // the navigator with webview_initiated headers. Returning true cancels the
                // WebView's own load, which would carry no headers.
                if (url == sectionUrl(webViewModel, buildEnvironment)) {
                  coroutineScope.launch {
                    val headers = webViewHeaderProvider?.getHeaders(webViewInitiatedRequest) ?: emptyMap()
                    navigator.loadUrl(url.toString(), headers)
                  }
                  return true
                }
                // Any other URL goes to onLinkClicked, and its result decides whether the WebView
                // skips the load.
                return onLinkClicked(context, sectionIdentifier(webViewModel), url)
              }
            }
          },
        )
      }
    }

    // The single reference used to center the error content.
    val (errorRef) = createRefs()

    // Only main-frame errors count, so failed sub-resources do not replace the page. any stops at
    // the first match, so only that one error is logged.
    val hasMainFrameError = webViewState.errorsForCurrentRequest.any { webViewError ->
      val request = webViewError.request
      val error = webViewError.error
      val isMainFrameError = request?.isForMainFrame == true
      if (isMainFrameError) {
        JPLog.e(
          "SectionScreen",
          "Error loading URL: " + request?.url + ",\nerrorCode: " + error.errorCode +
            ",\ndescription: " + error.description,
        )
      }
      isMainFrameError
    }

    // The white, full-size layout comes after the pull-to-refresh box, so it covers the web view.
    if (hasMainFrameError) {
      ConstraintLayout(
        modifier = Modifier
          .background(Color.White)
          .fillMaxSize(),
      ) {
        // With no errorContent, only the white cover shows. The lambda passed as the second
        // argument is the retry action.
        errorContent?.invoke(
          Modifier.constrainAs(errorRef) { centerTo(parent) },
        ) {
          // Retry reloads the section with user_initiated headers, the same as a pull.
          coroutineScope.launch {
            val headers = headerProvider?.getHeaders(userInitiatedRequest) ?: emptyMap()
            navigator.loadUrl(sectionUrl(webViewModel, buildEnvironment).toString(), headers)
          }
        }
      }
    }
  }
}

/**
 * The section page is the URL the view model returns from buildPodcastBaseUrl for the environment.
 * The first load, every reload and the link check all compare against or load this URL.
 */
private fun sectionUrl(webViewModel: AbstractWebViewViewModel, buildEnvironment: BuildEnvironment): HttpUrl =
  webViewModel.buildPodcastBaseUrl(buildEnvironment)

/**
 * The as cast throws ClassCastException if the identifier state holds any other identifier type.
 */
private fun sectionIdentifier(webViewModel: AbstractWebViewViewModel): SectionWebViewIdentifier =
  webViewModel.getWebViewIdentifierState().value as SectionWebViewIdentifier

/**
 * Escapes a value for use inside a JavaScript string or template literal.
 */
internal fun jsEscape(value: Any?): String {
  // A null value becomes the text null.
  val text = value.toString()
  // The capacity is only a starting size. Each escaped character grows the output to six
  // characters.
  val builder = StringBuilder(text.length)
  for (c in text) {
    when {
      // A backslash is doubled so it stays a literal backslash inside the JS string.
      c == '\\' -> builder.append("\\\\")
      c == '"' || c == '\'' || c == '`' || c == '$' || c == '%' || c == '<' || c == '>' ||
        c == '\u2028' || c == '\u2029' || c < ' ' ->
        builder.append("\\u").append(c.code.toString(16).padStart(4, '0'))
      else -> builder.append(c)
    }
  }
  return builder.toString()
}

/**
 * Encodes a value as HTML text.
 */
internal fun htmlEscape(value: Any?): String = TextUtils.htmlEncode(value.toString())

/**
 * Replaces the placeholder element of a podcast native view on the page with its rendered HTML.
 */
private fun replacePodcastNativeView(
  webViewActionInterface: WebViewActionInterface,
  navigator: WebViewNavigator,
  nativeViewEntityId: String,
  podcastAudioHolder: PodcastAudioHolder,
) {
  // Clip tile: shows the image, title, date, duration with progress in parentheses, and a pause
  // icon while playing or a play icon otherwise. A tap calls podcastEpisodeButtonPressed with the
  // entity id.
  if (podcastAudioHolder is PodcastClipData) {
    val episode: AbstractPodcastEpisode = podcastAudioHolder.episode
    val duration = podcastAudioHolder.duration
    val progress = podcastAudioHolder.position
    val buttonIcon = if (podcastAudioHolder.isPlaying) {
      webViewActionInterface.pauseIcon()
    } else {
      webViewActionInterface.playIcon()
    }
    val progressText = webViewActionInterface.formatDuration(progress)
    val durationText = webViewActionInterface.formatDuration(duration)
    val dateText = webViewActionInterface.formatDate(episode.getPublishedDate())
    // Escaping is layered by context. The id lookup sits in a JS string, so it is only JS-escaped.
    // Attribute and text values are HTML-encoded and then JS-escaped, because the HTML lives
    // inside a template literal. The onClick argument is JS-escaped for the inline handler,
    // HTML-encoded for the attribute, then JS-escaped for the literal. If no element has the id,
    // nothing changes.
    navigator.loadUrl(
      ("\n                        javascript:(() => {\n                            const element = document.getElementById(\n                                \""
        + jsEscape(nativeViewEntityId)
        + "\"\n                            );\n\n                            if (element) {\n                                element.outerHTML = `\n                                    <div id=\""
        + jsEscape(htmlEscape(nativeViewEntityId))
        + "\" style=\"display: flex; align-items: center; margin-bottom: 32px; padding-right: 8px; padding-left: 8px;\"  onClick=\"Android.podcastEpisodeButtonPressed('"
        + jsEscape(htmlEscape(jsEscape(nativeViewEntityId))) + "')\">\n                                        <img src=\"" + jsEscape(htmlEscape(episode.getImageUrl()))
        + "\" style=\"width: 100px; height: auto; margin-right: 10px;\">\n                                        <div style=\"flex: 1; height: 90px; display: flex; flex-direction: column; justify-content: space-between;\">\n                                            <h3 style=\"margin: 0;\">"
        + jsEscape(htmlEscape(episode.getTitle()))
        + "</h3>\n                                            <div style=\"display: flex; justify-content: space-between; align-items: center;\">\n                                                <span style=\"font-size: 12px;\">"
        + dateText
        + "</span>\n                                                <div style=\"display: flex; align-items: center;\">\n                                                    <span style=\"font-size: 12px;\">"
        + durationText
        + "</span>\n                                                    <span style=\"font-size: 12px; margin-left: 5px;\">("
        + progressText + ")</span>\n                                                    <img src=\"" + buttonIcon
        + "\" style=\"width: 40px; height: 40px; margin-left: 5px;\">\n                                                </div>\n                                            </div>\n                                        </div>\n                                    </div>\n                                `;\n                            }\n                        })()\n                    ").trimIndent(),
    )
    // Each holder is rendered by exactly one script.
    return
  }
  // Program tile: a tap opens the program list, passing the title and the program slug.
  if (podcastAudioHolder is PodcastProgramData) {
    val program: JPPolAudioProgram = podcastAudioHolder.podcastProgram
    // Uses the placeholder image when the program has no image URL.
    var imageUrl = webViewActionInterface.placeholderImage()
    val programImageUrl = program.imageUrl
    if (programImageUrl != null) {
      imageUrl = programImageUrl
    }
    // A missing title becomes empty text, both in the heading and in the onClick argument.
    val programTitle = program.title ?: ""
    navigator.loadUrl(
      ("\n                        javascript:(() => {\n                            const element = document.getElementById(\n                                \""
        + jsEscape(nativeViewEntityId)
        + "\"\n                            );\n\n                            if (element) {\n                                element.outerHTML = `\n                                    <div id=\""
        + jsEscape(htmlEscape(nativeViewEntityId))
        + "\" style=\"display: flex; align-items: center; margin-bottom: 32px; padding-right: 8px; padding-left: 8px;\" onClick=\"Android.openPodcastProgramList('"
        + jsEscape(htmlEscape(jsEscape(programTitle))) + "', '" + jsEscape(htmlEscape(jsEscape(program.programSlug))) + "')\">\n                                        <img src=\"" + jsEscape(htmlEscape(imageUrl))
        + "\" style=\"width: 100px; height: auto; margin-right: 10px;\">\n                                        <div>\n                                            <h3 style=\"margin: 0; margin-bottom: 2px;\">"
        + jsEscape(htmlEscape(programTitle))
        + "</h3>\n                                            <span style=\"display: block; text-align: left; color: #000; text-decoration: none;\">"
        + webViewActionInterface.openEpisodeListText()
        + "</span>\n                                        </div>\n                                    </div>\n                                `;\n                            }\n                        })()\n                    ").trimIndent(),
    )
    return
  }
  // Missing audio shows an error tile whose tap calls retryFailedPodcastDataPressed. For any other
  // holder type the placeholder on the page is left as it is.
  if (podcastAudioHolder is PodcastAudioMissing) {
    navigator.loadUrl(
      ("\n                        javascript:(() => {\n                            const element = document.getElementById(\n                                \""
        + jsEscape(nativeViewEntityId)
        + "\"\n                            );\n\n                            if (element) {\n                                element.outerHTML = `\n                                    <div id=\""
        + jsEscape(htmlEscape(nativeViewEntityId))
        + "\" style=\"display: flex; align-items: center; margin-right: 8px; margin-left: 8px;\" onClick=\"Android.retryFailedPodcastDataPressed()\">\n                                        <img src=\""
        + webViewActionInterface.placeholderImage()
        + "\" style=\"width: 100px; height: auto; margin-right: 10px;\">\n                                        <div>\n                                            <h3 style=\"margin: 0; margin-bottom: 2px;\">"
        + webViewActionInterface.errorTitle()
        + "</h3>\n                                            <span style=\"display: block; text-align: left; color: #000; text-decoration: none;\">"
        + webViewActionInterface.retryText()
        + "</span>\n                                        </div>\n                                    </div>\n                                `;\n                            }\n                        })()\n                    ").trimIndent(),
    )
  }
}
