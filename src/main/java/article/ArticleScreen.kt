/*
 * Shows an article in a web view with a bottom action bar and puts native podcast widgets into the
 * page. The page is loaded from the view model's podcast base URL, with headers picked by what
 * caused the load: first show, a login change, the footer action or a link inside the page. After
 * each finished load, injected scripts send the page's client data and its native-view
 * placeholders back through the JavaScript interface registered as Android. Podcast placeholders
 * trigger loadPodcastData, and each entry of webViewActionInterface.podcastViews is written back
 * into the page by replacing the matching placeholder's markup. The action bar's close, share,
 * give and reading-list items call articleCallbacks, and adding to the reading list plays a short
 * image animation placed from the measured bar and button positions.
 */
package article

import actions.ArticleActionItem
import actions.ArticleActionType
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.webkit.WebResourceRequest
import android.webkit.WebView as AndroidWebView
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.cache.CacheHolder
import app.cache.CacheStateReady
import app.article.url.ArticleUrlBuilder
import app.auth.AuthManager
import app.auth.AuthManagerView
import dk.jp.jpauthmanager.entities.internal.UserAccessData
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import com.kevinnzou.web.AccompanistWebViewClient
import com.kevinnzou.web.LoadingState
import com.kevinnzou.web.WebView
import com.kevinnzou.web.WebViewNavigator
import com.kevinnzou.web.rememberWebViewNavigator
import app.webview.identifier.ArticleWebViewIdentifier
import app.webview.identifier.WebViewIdentifier
import auth.session.BuildEnvironment
import app.webview.headers.HeaderProviderFactory
import java.lang.ref.WeakReference
import java.util.Date
import kotlin.math.roundToInt
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.webview.data.PageLoadTrigger
import entities.AudioEventData
import entities.PodcastAudioMissing
import entities.PodcastAudioHolder
import requests.AudioRequestBase as PodcastData
import entities.PodcastClipData
import entities.PodcastProgramData
import entities.ShowImageData
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import app.rennorio.JpPolAudioConfigDataProvider
import app.rennorio.OmnyUrlBuilder
import app.section.htmlEscape
import app.section.jsEscape
import app.section.url.SectionUrlBuilder
import app.sections.SectionList
import app.webview.UrlCreator
import app.res.R
import belrelio.AbstractWebViewViewModel
import belrelio.ComposeWebViewJavascriptInterface
import belrelio.WebViewActionInterface

/**
 * Builds the whole article screen in one composable; the defaults for articleCallbacks and
 * webViewActionInterface do nothing or return fixed texts. onUrlClicked decides how links are
 * handled: returning true means the link was handled outside the web view, and returning false
 * makes this screen reload the link in the web view with web-view-initiated headers.
 * bottomBarHeader is drawn above the action bar. webViewFooter gets its modifier and a callback
 * that reloads the article.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
internal fun ArticleScreen(
    podcastViewModel: AbstractWebViewViewModel = object : AbstractWebViewViewModel(
        UrlCreator(
            object : ArticleUrlBuilder({ _: HttpUrl -> null }) {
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

        override suspend fun getEpisodeDuration(episodeId: String): Duration = TODO("Not yet implemented")

        override fun buildPodcastBaseUrl(buildEnvironment: BuildEnvironment): HttpUrl = TODO("Not yet implemented")
    },
    onSectionTitle: (String) -> Unit = {},
    articleCallbacks: ArticleCallbacks = object : ArticleCallbacks {
        // With the default callbacks the give action is always enabled.
        override val isGiveArticleEnabled = true

        override val readingListHandler: ReadingListHandler
            get() = object : ReadingListHandler {
                // UNKNOWN is handled like "not in list", so the default shows the add item and its
                // animation.
                override val readingListState: State<ReadingListState> = mutableStateOf(ReadingListState.UNKNOWN)

                override fun removeFromReadingList(articleId: Int) {}

                override fun addToReadingList(articleId: Int) {}
            }

        override fun onShareArticle(articleUrlString: String, title: String?) {}

        override fun onGiveArticleClicked(articleId: Int) {}

        override fun onCloseArticle() {}
    },
    webViewActionInterface: WebViewActionInterface = object : WebViewActionInterface {
        // Starts empty, so with this default no native podcast element is ever rewritten in the
        // page.
        override val podcastViews: SnapshotStateMap<String, PodcastAudioHolder> = mutableStateMapOf()

        // Each date formats to an empty string, so the clip markup shows no publish date.
        override fun formatDate(date: Date?): String = ""

        override suspend fun loadPodcastData(nativeViewEntityId: String?, podcastData: PodcastData?) {}

        override fun playIcon(): String =
             "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAoAAAAKCAYAAACNMs+9AAAAFUlEQVR42mNkYPhfz0AEYBxVSF+FAP5FDvcfRYWgAAAAAElFTkSuQmCC"

        override fun openEpisodeListText(): String =
             "\u00c5ben liste med podcast-episoder"

        override suspend fun retryFailedPodcastData() {}

        override fun pauseIcon(): String =
             "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAoAAAAKCAYAAACNMs+9AAAAFUlEQVR42mNk+M9Qz0AEYBxVSF+FAAhKDveksOjmAAAAAElFTkSuQmCC"

        override fun onAudioEvent(audioEventData: AudioEventData) {}

        override fun podcastEpisodeButtonPressed(nativeViewEntityId: String, podcastId: String?) {}

        override fun stop() {}

        override fun errorTitle(): String =
             "Der er sket en fejl"

        override fun placeholderImage(): String =
             "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAoAAAAKCAYAAACNMs+9AAAAFUlEQVR42mP8z8BQz0AEYBxVSF+FABJADveWkH6oAAAAAElFTkSuQmCC"

        override fun retryText(): String =
             "Tryk for at pr\u00f8ve igen"

        override fun login() {}

        override fun showImage(showImageData: ShowImageData) {}

        // Every duration, null included, shows as the same fixed text, so position and length look
        // alike in the clip markup.
        override fun formatDuration(duration: Duration?): String = "--:--"

        override fun openPodcastProgramList(title: String?, programSlug: String) {}
    },
    onUrlClicked: (Context, WebViewIdentifier?, HttpUrl) -> Boolean = { _, _, _ -> true },
    bottomBarHeader: (@Composable (Modifier) -> Unit)? = null,
    webViewFooter: (@Composable (Modifier, () -> Unit) -> Unit)? = null,
) {
    // Scope tied to this composition; the navigator, the link client and the footer callback all
    // launch their loads in it.
    val scope = rememberCoroutineScope()
    // Its viewState is non-null when the web view is restored, and the first-load effect below
    // uses that to skip reloading.
    val webViewState = podcastViewModel.rememberSaveableWebViewState()
    val buildEnvironment = podcastViewModel.buildEnvironment
    val isInPreview = LocalInspectionMode.current

    // No header provider in preview mode, so every request below is null and every load falls back
    // to empty headers.
    val headersProvider = if (isInPreview) {
        null
    } else {
        HeaderProviderFactory(podcastViewModel.authManager).create()
    }
    // Remembered so the JavaScript interface keeps the same cache holder across recompositions.
    val articleDataProvider: CacheHolder = remember { CacheStateReady() }
    val navigator = rememberWebViewNavigator(scope)
    // Remembered because this one object is registered with the web view as Android and is also
    // read here for article data and native entities.
    val javascriptInterface = remember {
        ComposeWebViewJavascriptInterface(articleDataProvider, webViewActionInterface)
    }
    // Filled from the page by the updateArticleClientDataWithTitle script run after each finished
    // load; until then clientData can be null.
    val articleState by javascriptInterface.getArticleClientData()

    // One request object per load trigger, all aimed at the same base URL. They are built again on
    // each recomposition and then passed to getHeaders at the matching load site.
    val initialRequest = headersProvider?.createRequest(
        PageLoadTrigger.initial,
        podcastViewModel.buildPodcastBaseUrl(buildEnvironment),
    )
    val userInitiatedRequest = headersProvider?.createRequest(
        PageLoadTrigger.user_initiated,
        podcastViewModel.buildPodcastBaseUrl(buildEnvironment),
    )
    val authUpdatedRequest = headersProvider?.createRequest(
        PageLoadTrigger.auth_updated,
        podcastViewModel.buildPodcastBaseUrl(buildEnvironment),
    )
    val webViewInitiatedRequest = headersProvider?.createRequest(
        PageLoadTrigger.webview_initiated,
        podcastViewModel.buildPodcastBaseUrl(buildEnvironment),
    )

    // Null in preview, which turns off the login-state reload below.
    val authManager = if (isInPreview) {
        null
    } else {
        podcastViewModel.authManager
    }

    // Root Y of the bottom bar column (header included), written by onGloballyPositioned and read
    // by the animation's layout.
    val actionBarPositionY = remember { mutableFloatStateOf(0f) }
    val showReadingListAnimation = remember { mutableStateOf(false) }
    // Root X and pixel width of the reading-list button, recorded only for the item whose type is
    // ADD_TO_READING_LIST.
    val readingListButtonX = remember { mutableFloatStateOf(0f) }
    val readingListButtonWidth = remember { mutableIntStateOf(0) }

    // Used both as the tween length and as the delay before the flag is cleared, so the image is
    // removed right when it reaches its end offset.
    val animationDuration = 1500.toDuration(DurationUnit.MILLISECONDS)
    // Moves between -25.dp and 100.dp. When the flag is cleared after 1500 ms the value heads back
    // to -25.dp while the image is hidden, so a new tap during that return starts from a midway
    // value.
    val readingListImageOffset = animateDpAsState(
        targetValue = if (showReadingListAnimation.value) 100.dp else (-25).dp,
        animationSpec = tween(durationMillis = animationDuration.toInt(DurationUnit.MILLISECONDS)),
        label = "Add to readingList",
    )

    if (authManager != null) {
        // Created in this composition and captured by the producer coroutine, which starts once
        // and keeps the first flag it saw.
        val isFirstAuthState = atomic(true)
        // Only login/logout transitions pass distinctUntilChanged, so other changes to the access
        // data never reload the page. For example, false, false, true reloads once, on true.
        produceState(initialValue = authManager.getAccessStateFlow().value.isLoggedIn) {
            authManager.getAccessStateFlow().map { it.isLoggedIn }.distinctUntilChanged().collect { isLoggedIn ->
                value = isLoggedIn
                // The current state is emitted right away; only later changes reload the article
                if (isFirstAuthState.getAndSet(false)) return@collect
                // Reloads the base URL with auth_updated headers, and with no headers when the
                // provider gives none.
                navigator.loadUrl(
                    podcastViewModel.buildPodcastBaseUrl(buildEnvironment).toString(),
                    headersProvider?.getHeaders(authUpdatedRequest) ?: emptyMap(),
                )
            }
        }
    }

    // Runs once per navigator. A fresh view loads the base URL, and a restored view keeps its
    // page.
    LaunchedEffect(navigator) {
        // A restored web view already shows the article, so only the page view is tracked
        if (webViewState.viewState != null) {
            // Calls trackPageView in the page as it is, without a network load.
            navigator.loadUrl(
                """
                javascript:(() => {
                    window.trackPageView();
                })()
                """.trimIndent(),
            )
            return@LaunchedEffect
        }
        // Empty headers in preview, or when the provider returns null for the initial request.
        val headers = if (headersProvider == null) {
            emptyMap()
        } else {
            headersProvider.getHeaders(initialRequest) ?: emptyMap()
        }
        navigator.loadUrl(podcastViewModel.buildPodcastBaseUrl(buildEnvironment).toString(), headers)
    }

    // Only placeholders typed podcast-clip or podcast-program with data are kept. Each id is
    // paired with a clip or program identifier built from its data, and other types are dropped
    // here.
    javascriptInterface.getNativeViewEntities().value
        .filter { element ->
            (element.type == "podcast-clip" || element.type == "podcast-program") && element.data != null
        }
        .map { element ->
            element.id to when (element.type) {
                "podcast-clip" -> element.data?.toClipIdentifier()
                "podcast-program" -> element.data?.toProgramIdentifier()
                else -> null
            }
        }
        .forEach { (viewId, podcastReference) ->
            // Keyed on the id too, so a new id at a position of the list loads its own data.
            key(viewId) {
                // Keyed on the stable scope, so inside key(viewId) the load runs once per id for
                // as long as that id stays in the list.
                LaunchedEffect(scope) {
                    webViewActionInterface.loadPodcastData(viewId, podcastReference)
                }
            }
        }

    // Every entry is pushed into the page on each recomposition that reads this map, so a change
    // in play state, position or load result rewrites the element again.
    for ((viewId, nativeViewEntity) in webViewActionInterface.podcastViews) {
        updateNativeViewElement(
            webViewActionInterface = webViewActionInterface,
            navigator = navigator,
            podcastViewModel = podcastViewModel,
            viewId = viewId,
            entityData = nativeViewEntity,
        )
    }

    // Restarts on each change of loading state, and only acts when a load has finished, so each
    // new page reports itself again.
    LaunchedEffect(webViewState.loadingState) {
        if (webViewState.loadingState is LoadingState.Finished) {
            // Sends the loaded URL, the page's clientData as JSON and the document title to the
            // Android interface. If stringifying fails, the data argument is null and the title
            // still goes through.
            navigator.loadUrl(
                """
                javascript:(() => {
                    const title = document.title;
                    let clientDataString = null;

                    try {
                        clientDataString = JSON.stringify(window.clientData)
                    } catch (error) {
                        console.error(
                            'Failed to stringify client data:',
                            error
                        );
                    }

                    Android.updateArticleClientDataWithTitle(
                        "${webViewState.lastLoadedUrl}",
                        clientDataString,
                        title
                    );
                })()
                """.trimIndent(),
            )
            // Collects every div marked with data-native-view-type into a list of id, type and
            // parsed data. Data that is missing or fails to parse becomes null, and the list is
            // sent to the Android interface for the filter above.
            navigator.loadUrl(
                """
                javascript:(() => {
                    const elements = document.querySelectorAll(
                        'div[data-native-view-type]'
                    );
                    const data = Array.from(elements).map(element => {
                        const { id, dataset: { nativeViewType, nativeViewData } } = element;
                        let nativeViewDataString = null;

                        if (nativeViewData) {
                            try {
                                nativeViewDataString = JSON.parse(nativeViewData);
                            } catch (error) {
                                console.error(
                                    'Failed to parse native view data:' + nativeViewData,
                                    error
                                );
                            }
                        }

                        return {
                            id,
                            data_native_view_type: nativeViewType,
                            data_native_view_data: nativeViewDataString
                        };
                    });

                    Android.updateNativeViewEntitiesList(JSON.stringify(data));
                })()
                """.trimIndent(),
            )
        }
    }

    // A fixed title in preview. Otherwise the title comes from the page's client data, and it
    // stays null until that data arrives.
    val sectionTitle = if (isInPreview) {
        "Section Title"
    } else {
        articleState.clientData?.sectionTitle
    }
    // Called on every recomposition that has a title, so the receiver may get the same title many
    // times.
    sectionTitle?.let { onSectionTitle(it) }

    val onCloseArticle: () -> Unit = {
        articleCallbacks.onCloseArticle()
    }
    // Action bar items are shown left to right in the order of the actions list below.
    val closeAction = ArticleActionItem(
        onCloseArticle,
        icon = ImageVector.vectorResource(R.drawable.article_close),
        label = "Luk",
    )

    // Shares nothing when buildUrl gives null, for example before the page has sent an article
    // URL.
    val onShareArticle: () -> Unit = {
        podcastViewModel.buildUrl(
            articleState.clientData?.articleUrl,
            buildEnvironment,
        )?.let {
            articleCallbacks.onShareArticle(
                it.toString(),
                articleState.htmlTitle,
            )
        }
    }
    val shareAction = ArticleActionItem(
        onShareArticle,
        icon = ImageVector.vectorResource(R.drawable.article_share),
        label = "Del",
    )

    val isGiveArticleEnabled = articleCallbacks.isGiveArticleEnabled
    // True only when the page reports isArticleLocked as exactly false; missing client data or a
    // null flag counts as not owned.
    val isOwned = articleState.clientData?.isArticleLocked == false
    val giveIcon = ImageVector.vectorResource(R.drawable.article_give)
    val onGiveArticle: () -> Unit = {
        articleCallbacks.onGiveArticleClicked(getWebViewIdentifier(podcastViewModel).articleId)
    }
    // Arguments are passed by position here, with ownership first and the feature switch second.
    val giveAction = ArticleActionItem(onGiveArticle, isOwned, isGiveArticleEnabled, giveIcon, "Giv")

    val readingListHandler = articleCallbacks.readingListHandler
    // The icon, label and action follow the handler's current state. Only the add item sets the
    // reading-list type, so removing never starts the animation.
    val readingListAction = when (readingListHandler.readingListState.value) {
        ReadingListState.IS_IN_READING_LIST -> ArticleActionItem(
            { readingListHandler.removeFromReadingList(getWebViewIdentifier(podcastViewModel).articleId) },
            icon = ImageVector.vectorResource(R.drawable.article_save_active),
            label = "Gemt",
        )
        ReadingListState.IS_NOT_IN_READING_LIST,
        ReadingListState.UNKNOWN,
        -> ArticleActionItem(
            { readingListHandler.addToReadingList(getWebViewIdentifier(podcastViewModel).articleId) },
            icon = ImageVector.vectorResource(R.drawable.article_save_inactive),
            label = "Gem",
            type = ArticleActionType.ADD_TO_READING_LIST,
        )
    }

    // Items whose isVisible is false are filtered out when the bar is drawn.
    val actions = listOf(closeAction, shareAction, giveAction, readingListAction)

    // System bar insets are padded once here for the whole screen, bottom bar included.
    Scaffold(
        modifier = Modifier
            .windowInsetsPadding(WindowInsets.systemBars)
            .fillMaxSize(),
        topBar = {},
        bottomBar = {
            Column(
                modifier = Modifier.onGloballyPositioned { coordinates ->
                    actionBarPositionY.floatValue = coordinates.positionInRoot().y
                },
            ) {
                // The optional header sits above the action bar inside the measured column, so the
                // animation's base Y is the header's top when a header is present.
                bottomBarHeader?.invoke(
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                )
                // Fixed 56.dp height. The line drawn behind it marks the bar's top edge.
                BottomAppBar(
                    modifier = Modifier
                        .defaultMinSize(minWidth = 56.dp)
                        .height(56.dp)
                        .drawBehind {
                            // A 1.dp line across the full width at y = 0, drawn before the bar's
                            // content.
                            drawLine(
                                color = ComposeColor(Color.parseColor("#CCCCCC")),
                                start = Offset(0f, 0f),
                                end = Offset(size.width, 0f),
                                strokeWidth = 1.dp.toPx(),
                            )
                        },
                    containerColor = ComposeColor(Color.parseColor("#FFFCFB")),
                    contentColor = ComposeColor(Color.parseColor("#666666")),
                ) {
                    // Each visible item takes an equal share of the width through weight(1f).
                    actions.filter { it.isVisible }.forEach { action ->
                        val isReadingListAction = action.type == ArticleActionType.ADD_TO_READING_LIST
                        IconButton(
                            onClick = {
                                action.onClick()
                                if (isReadingListAction) {
                                    // Setting the flag while it is already true changes no state,
                                    // so a second tap during the animation neither restarts the
                                    // slide nor resets the delay.
                                    showReadingListAnimation.value = true
                                }
                            },
                            enabled = action.isEnabled,
                            modifier = Modifier
                                .weight(1f)
                                .onGloballyPositioned { coordinates ->
                                    if (isReadingListAction) {
                                        // Root position and width are recorded on every placement,
                                        // so the animation follows the button if the bar moves.
                                        readingListButtonX.floatValue = coordinates.positionInRoot().x
                                        readingListButtonWidth.intValue = coordinates.size.width
                                    }
                                },
                        ) {
                            // The label serves as the icon's content description.
                            Icon(imageVector = action.icon, contentDescription = action.label)
                        }
                    }
                }
            }
        },
    ) { innerPadding ->
        ConstraintLayout(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize(),
        ) {
            // The web view fills the space between the top of the content and the top of the
            // footer.
            val (webViewRef, footerRef) = createRefs()
            WebView(
                state = webViewState,
                modifier = Modifier.constrainAs(webViewRef) {
                    top.linkTo(parent.top)
                    bottom.linkTo(footerRef.top)
                    // fillToConstraints lets the two links set the web view's height, so it
                    // shrinks by the footer's height.
                    height = Dimension.fillToConstraints
                },
                navigator = navigator,
                onCreated = { webView ->
                    webView.settings.javaScriptEnabled = true
                    if (!isInPreview) {
                        // Registered only outside preview. Scripts calling Android functions reach
                        // this interface object.
                        webView.addJavascriptInterface(javascriptInterface, "Android")
                    }
                },
                client = remember {
                    // Remembered once, so this client keeps the onUrlClicked, headersProvider and
                    // request objects from the first composition.
                    object : AccompanistWebViewClient() {
                        /**
                         * Returning false lets the web view load the URL itself. Returning true
                         * cancels its own load.
                         */
                        override fun shouldOverrideUrlLoading(
                            view: AndroidWebView?,
                            request: WebResourceRequest?,
                        ): Boolean {
                            // With no view context, or a URL that does not parse as http or https,
                            // the web view handles the link itself.
                            val context = view?.context ?: return false
                            val url = request?.url?.toString()?.toHttpUrlOrNull() ?: return false
                            // The caller handles the link, for example by opening another screen,
                            // and the web view stays on this page.
                            if (onUrlClicked(context, podcastViewModel.getWebViewIdentifierState().value, url)) {
                                return true
                            }
                            // Otherwise the navigation is cancelled and loaded again through the
                            // navigator, so in-page links carry the webview_initiated headers.
                            scope.launch {
                                navigator.loadUrl(
                                    url.toString(),
                                    headersProvider?.getHeaders(webViewInitiatedRequest) ?: emptyMap(),
                                )
                            }
                            return true
                        }
                    }
                },
            )
            // The footer gets the constrained modifier and a reload callback. Without a footer
            // nothing is placed at footerRef.
            webViewFooter?.invoke(
                Modifier.constrainAs(footerRef) {
                    bottom.linkTo(parent.bottom)
                },
            ) {
                // Reloads the base URL with user_initiated headers, not the URL currently shown.
                scope.launch {
                    navigator.loadUrl(
                        podcastViewModel.buildPodcastBaseUrl(buildEnvironment).toString(),
                        headersProvider?.getHeaders(userInitiatedRequest) ?: emptyMap(),
                    )
                }
            }
        }

        // The overlay is drawn only while the flag is set, and is placed on top of the web view
        // and footer in the same content slot.
        if (showReadingListAnimation.value) {
            Box(
                modifier = Modifier
                    .windowInsetsPadding(WindowInsets.systemBars)
                    .wrapContentSize()
                    // Centers the image above the reading list button and moves it with the animated offset
                    .layout { measurable, constraints ->
                        val placeable = measurable.measure(constraints)
                        // Worked example with density 1: buttonX 300, width 120 and image width 72
                        // give x = 300 + 60 - 36 = 324, centred on the button. With actionBarY
                        // 1800 and height 72, y starts at -25 + 1800 - 72 = 1703 and ends at 100 +
                        // 1800 - 72 = 1828.
                        val actionBarY = actionBarPositionY.floatValue
                        val buttonX = readingListButtonX.floatValue
                        // buttonWidth / 2 is integer division, so an odd width such as 121 gives
                        // 60 before it is turned into a float.
                        val buttonWidth = readingListButtonWidth.intValue
                        val offset = readingListImageOffset.value
                        val position = Offset(
                            buttonX + buttonWidth / 2 - placeable.width / 2f,
                            offset.toPx() + actionBarY - placeable.height,
                        )
                        // The layout takes the full incoming constraints so the image can be
                        // placed anywhere within them.
                        layout(constraints.maxWidth, constraints.maxHeight) {
                            placeable.place(position.toIntOffset())
                        }
                    },
            ) {
                // Shows the article's top image. While it is loading, or when it fails to load, a
                // drawable placeholder is shown instead.
                GlideImage(
                    model = articleState.clientData?.articleTopImage,
                    contentDescription = "Adding to the reading list",
                    modifier = Modifier.size(72.dp),
                    loading = placeholder(R.drawable.article_reading_list_image_alternative),
                    failure = placeholder(R.drawable.article_reading_list_image_alternative),
                )
            }
        }
    }

    // Clears the flag once the slide has had its full duration. Clearing it restarts this effect,
    // which then does nothing.
    LaunchedEffect(showReadingListAnimation.value) {
        if (showReadingListAnimation.value) {
            delay(animationDuration)
            showReadingListAnimation.value = false
        }
    }
}

/**
 * The current identifier must be an ArticleWebViewIdentifier; any other type, or null, makes the
 * cast throw, so the give, reading-list and clip actions rely on it.
 */
private fun getWebViewIdentifier(
    podcastViewModel: AbstractWebViewViewModel,
) = podcastViewModel.getWebViewIdentifierState().value as ArticleWebViewIdentifier

/**
 * roundToInt rounds ties toward positive infinity, so 323.5 becomes 324 and -0.5 becomes 0.
 */
private fun Offset.toIntOffset() = IntOffset(x.roundToInt(), y.roundToInt())

/**
 * Rewrites the page element with id viewId to match entityData by running a script through the
 * navigator. The new markup keeps the same id, so later calls find it again. When no element has
 * that id, the script does nothing.
 */
private fun updateNativeViewElement(
    webViewActionInterface: WebViewActionInterface,
    navigator: WebViewNavigator,
    podcastViewModel: AbstractWebViewViewModel,
    viewId: String,
    entityData: PodcastAudioHolder,
) {
    // Any other PodcastAudioHolder type leaves the page unchanged.
    when (entityData) {
        is PodcastProgramData -> {
            val podcastProgram = entityData.podcastProgram
            val playLoadingUrl = webViewActionInterface.placeholderImage()
            // Uses the placeholder image when the program has no image URL, and an empty title
            // when it has none.
            val iconUrl = podcastProgram.imageUrl ?: playLoadingUrl

            val title = podcastProgram.title.orEmpty()
            // The title and slug go through the escaping helpers in the nesting shown. A tap calls
            // Android.openPodcastProgramList with them.
            navigator.loadUrl(
                """
                        javascript:(() => {
                            const element = document.getElementById(
                                "$viewId"
                            );

                            if (element) {
                                element.outerHTML = `
                                    <div id="$viewId" style="display: flex; align-items: center; margin-bottom: 32px; padding-right: 8px; padding-left: 8px;" onClick="Android.openPodcastProgramList('${jsEscape(htmlEscape(jsEscape(title)))}', '${jsEscape(htmlEscape(jsEscape(podcastProgram.programSlug)))}')">
                                        <img src="${jsEscape(htmlEscape(iconUrl))}" style="width: 100px; height: auto; margin-right: 10px;">
                                        <div>
                                            <h3 style="margin: 0; margin-bottom: 2px;">${jsEscape(htmlEscape(title))}</h3>
                                            <span style="display: block; text-align: left; color: #000; text-decoration: none;">${webViewActionInterface.openEpisodeListText()}</span>
                                        </div>
                                    </div>
                                `;
                            }
                        })()
                    """.trimIndent(),
            )
        }
        is PodcastClipData -> {
            val podcastEpisode = entityData.podcastEpisode
            // Position and duration are passed to formatDuration as they are, so a null value
            // becomes whatever the formatter returns for null.
            val positionSeconds = entityData.position
            val totalDuration = entityData.duration
            val isPlaying = entityData.isPlaying
            // While the clip plays, the button shows the pause icon, so the same tap handler
            // toggles what the icon shows.
            val playIconUrl = if (isPlaying) {
                webViewActionInterface.pauseIcon()
            } else {
                webViewActionInterface.playIcon()
            }
            val positionFormatted = webViewActionInterface.formatDuration(positionSeconds)
            val durationFormatted = webViewActionInterface.formatDuration(totalDuration)
            val publishDateFormatted = webViewActionInterface.formatDate(podcastEpisode.getPublishedDate())
            // A tap reports the element id and the current article id to
            // Android.podcastEpisodeButtonPressedWithArticleId. Building this markup needs an
            // article identifier, as getWebViewIdentifier requires.
            navigator.loadUrl(
                """
                        javascript:(() => {
                            const element = document.getElementById(
                                "$viewId"
                            );

                            if (element) {
                                element.outerHTML = `
                                    <div id="$viewId" style="display: flex; align-items: center; margin-bottom: 32px; padding-right: 8px; padding-left: 8px;"  onClick="Android.podcastEpisodeButtonPressedWithArticleId('$viewId', '${getWebViewIdentifier(podcastViewModel = podcastViewModel).articleId}')">
                                        <img src="${jsEscape(htmlEscape(podcastEpisode.getImageUrl()))}" style="width: 100px; height: auto; margin-right: 10px;">
                                        <div style="flex: 1; height: 90px; display: flex; flex-direction: column; justify-content: space-between;">
                                            <h3 style="margin: 0;">${jsEscape(htmlEscape(podcastEpisode.getTitle()))}</h3>
                                            <div style="display: flex; justify-content: space-between; align-items: center;">
                                                <span style="font-size: 12px;">$publishDateFormatted</span>
                                                <div style="display: flex; align-items: center;">
                                                    <span style="font-size: 12px;">$positionFormatted</span>
                                                    <span style="font-size: 12px; margin-left: 5px;">($durationFormatted)</span>
                                                    <img src="$playIconUrl" style="width: 40px; height: 40px; margin-left: 5px;">
                                                </div>
                                            </div>
                                        </div>
                                    </div>
                                `;
                            }
                        })()
                    """.trimIndent(),
            )
        }
        is PodcastAudioMissing -> {
            // Shows the placeholder image with the interface's error title and retry text. A tap
            // calls Android.retryFailedPodcastDataPressed.
            val playLoadingUrl = webViewActionInterface.placeholderImage()
            navigator.loadUrl(
                """
                        javascript:(() => {
                            const element = document.getElementById(
                                "$viewId"
                            );

                            if (element) {
                                element.outerHTML = `
                                    <div id="$viewId" style="display: flex; align-items: center; margin-right: 8px; margin-left: 8px;" onClick="Android.retryFailedPodcastDataPressed()">
                                        <img src="${playLoadingUrl}" style="width: 100px; height: auto; margin-right: 10px;">
                                        <div>
                                            <h3 style="margin: 0; margin-bottom: 2px;">${webViewActionInterface.errorTitle()}</h3>
                                            <span style="display: block; text-align: left; color: #000; text-decoration: none;">${webViewActionInterface.retryText()}</span>
                                        </div>
                                    </div>
                                `;
                            }
                        })()
                    """.trimIndent(),
            )
        }
        else -> {}
    }
}
