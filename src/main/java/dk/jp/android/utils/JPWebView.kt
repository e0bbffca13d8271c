/*
 * Hosts web content (an HTML snippet or a URL) inside a placeholder layout and keeps its height in
 * step with the page. loadContent picks HTML or URL loading, and both paths go through
 * prepareWebView, which configures settings, the chrome client and the JavaScript bridge, then
 * toggles the loading, offline or consent placeholders on the parent. Heights are stored per
 * orientation. They are refreshed when requestHeightUpdate injects script that calls back into
 * HeightBridge, which is triggered by repeated invalidations or by touches. loadingFromHtmlBlock
 * is set by each load call and switches every height rule to WRAP_CONTENT.
 */
package dk.jp.android.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.annotation.StringRes
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.common.JPLog
import app.res.R
import ih.UserAgentProvider
import ih.activityOf
import ih.scopeOf
import jg.WebContent
import kh.ConnectionMonitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import sf.AppConfig
import uf.PlaceholderBinding
import kotlin.coroutines.suspendCoroutine
import kotlin.math.ceil
import kotlin.math.roundToInt

@SuppressLint("SetJavaScriptEnabled")
class JPWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : WebView(context, attrs, defStyleAttr) {

    companion object {
        private val TAG = JPWebView::class.java.simpleName

        fun getTagName() = TAG
    }

    /**
     * Counts invalidations once canCheckForElementLoad is set. It gates the first height request
     * in invalidate().
     */
    private var invalidateCount = 0
    internal var content: WebContent? = null
    internal var loadingShown = false
    var finishedRendering = false
    /**
     * Written only by loadHtml (true) and loadUrlContent (false). getDesiredHeight,
     * setCalculatedHeight and setupLoadingPlaceholder read it.
     */
    var loadingFromHtmlBlock = false
        private set
    var canCheckForElementLoad = false
    /**
     * All four start as WRAP_CONTENT, which is negative. updateDesiredHeight treats any
     * non-positive stored height as not yet known.
     */
    private var landscapeHeight = ViewGroup.LayoutParams.WRAP_CONTENT
    private var portraitHeight = ViewGroup.LayoutParams.WRAP_CONTENT
    private var landscapeWidth = ViewGroup.LayoutParams.WRAP_CONTENT
    private var portraitWidth = ViewGroup.LayoutParams.WRAP_CONTENT
    /**
     * Each access rebinds the parent view. It yields null when the parent is not a View.
     */
    private val consentPlaceholder: View? get() = (parentView?.let { PlaceholderBinding.bind(it) })?.consentPlaceholder
    private val loadingPlaceholder: View? get() = (parentView?.let { PlaceholderBinding.bind(it) })?.loadingPlaceholder
    private val offlinePlaceholder: View? get() = (parentView?.let { PlaceholderBinding.bind(it) })?.offlinePlaceholder
    internal val parentView: View? get() = parent as? View
    /**
     * From API 28 the WebView's own looper is used, and on older versions the main looper.
     * onTouchEvent posts on it.
     */
    internal val looper: Looper get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) webViewLooper else Looper.getMainLooper()
    /**
     * Null when the activity service is unavailable. loadContent blocks only on an explicit true.
     */
    private val lowMemory: Boolean? get() = (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.let { ActivityManager.MemoryInfo().apply { it.getMemoryInfo(this) }.lowMemory }
    private val calculatedHeight: Int get() = getDesiredHeight(resources.configuration.orientation)
    /**
     * Fullscreen is detected purely by the dialog fragment's tag being present in the activity's
     * fragment manager.
     */
    internal val inFullscreen: Boolean get() = (mainActivity?.supportFragmentManager?.findFragmentByTag("FULLSCREEN_DIALOG_FRAGMENT_TAG") != null)
    private val loadingFromUrl: Boolean get() = !loadingFromHtmlBlock
    internal val mainActivity: ArticleListActivity? get() = (parentView?.context)?.let { activityOf(it) }

    internal var placeholderClickable = true
    internal var autoResize = true

    /**
     * Stores the height for the current orientation only. In HTML mode it stores WRAP_CONTENT
     * whatever is passed.
     */
    private fun setCalculatedHeight(height: Int) {
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> portraitHeight = if (loadingFromHtmlBlock) ViewGroup.LayoutParams.WRAP_CONTENT else height
            Configuration.ORIENTATION_LANDSCAPE -> landscapeHeight = if (loadingFromHtmlBlock) ViewGroup.LayoutParams.WRAP_CONTENT else height
        }
    }

    /**
     * Hides the other placeholders and shows the offline one with the given text. The view goes
     * INVISIBLE rather than GONE, so it keeps its layout space. The retry button reloads whatever
     * content is current at click time.
     */
    private fun setupErrorPlaceholder(@StringRes textRes: Int = R.string.loading_general_error) {
        loadingPlaceholder?.visibility = View.GONE
        consentPlaceholder?.visibility = View.GONE
        offlinePlaceholder?.let {
            val pB = PlaceholderBinding.bind(it.parent as View)
            pB.offlineText.text = it.context.getString(textRes)
            pB.offlineRetryButton.setOnClickListener {
                content?.let {
                    placeholderClickable = true
                    loadContent(content = it)
                }
            }
            it.visibility = View.VISIBLE
        }
        visibility = View.INVISIBLE
        loadingShown = false
        finishedRendering = false
    }

    /**
     * HTML blocks force _show to true, so the loading placeholder stays hidden and the view
     * visible. loadingShown still records the raw argument.
     */
    internal fun setupLoadingPlaceholder(show: Boolean) {
        val _show = show || loadingFromHtmlBlock
        updateDesiredHeight()
        loadingPlaceholder?.visibility = if (_show) View.GONE else View.VISIBLE
        offlinePlaceholder?.visibility = View.GONE
        consentPlaceholder?.visibility = View.GONE
        visibility = if (_show) View.VISIBLE else View.INVISIBLE
        loadingShown = show
    }

    /**
     * Low memory wins over everything, and HTML takes precedence when both html and url are set.
     * Content with neither does nothing.
     */
    fun loadContent(content: WebContent) {
        when {
            lowMemory == true -> setupErrorPlaceholder()  // Do not allow/support to load content on devices with low memory available
            content.html != null -> loadHtml(content.html)
            content.url != null -> loadUrlContent(content.url)
            else -> Unit
        }
    }

    /**
     * Acts only while the stored height for this orientation is not positive. Example: portrait,
     * 1080 px wide gives ceil(1080 × 9 / 16) = ceil(607.5) = 608 px. In HTML mode WRAP_CONTENT is
     * passed instead, and setDesiredHeight then only requests layout.
     */
    fun updateDesiredHeight() {
        if (calculatedHeight <= 0) {
            val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            val size = if (isLandscape) resources.displayMetrics.heightPixels else resources.displayMetrics.widthPixels
            val viewHeight = if (loadingFromHtmlBlock) ViewGroup.LayoutParams.WRAP_CONTENT else ceil(size * 9f / 16f).roundToInt()
            setDesiredHeight(viewHeight)
        }
    }

    /**
     * The flags are reset before prepareWebView because its offline check and placeholder logic
     * read loadingFromHtmlBlock.
     */
    internal fun loadHtml(html: String) {
        loadingShown = false
        canCheckForElementLoad = false
        loadingFromHtmlBlock = true
        if (prepareWebView()) {
            // The first matching embed host in this order becomes the base URL. Otherwise the host
            // from the string resource is used with https. A blank resource leaves the base null.
            val base = when {
                html.contains("instagram.com") -> "https://www.instagram.com"
                html.contains("twitter.com") -> "https://www.twitter.com"
                html.contains("https://modules.wearehearken.eu") -> "https://modules.wearehearken.eu"
                else -> resources.getString(R.string.desktoplink_host).takeIf { it.isNotBlank() }?.let { "https://$it" }
            }
            loadDataWithBaseURL(base, html, "text/html", null, null)
        }
    }

    /**
     * Unlike loadHtml, this path fails in prepareWebView when there is no connection.
     */
    fun loadUrlContent(urlContent: String) {
        loadingShown = false
        canCheckForElementLoad = false
        loadingFromHtmlBlock = false
        if (prepareWebView()) {
            loadUrl(urlContent)
        }
    }

    /**
     * Rounds up. Example: 1.5 dp at density 2.75 gives 4.125, which becomes 5 px.
     */
    internal fun Float.dpToPixels(): Int = ceil(this * resources.displayMetrics.density).roundToInt()

    /**
     * Any exception yields 0 instead of propagating.
     */
    internal fun Float.dpToPixelsSafe(): Int =
        try {
            dpToPixels()
        } catch (exception: Exception) {
            0
        }

    /**
     * Returns false only when a URL load is attempted offline, after showing the offline
     * placeholder. A user-agent failure is reported to Crashlytics but does not stop preparation.
     */
    fun prepareWebView(): Boolean {
        try {
            // The settings are written only when the stored agent differs, so repeated preparation
            // leaves an unchanged agent alone.
            UserAgentProvider.instance.get()?.let { userAgentFromPrefs ->
                if (settings.userAgentString != userAgentFromPrefs) {
                    settings.userAgentString = userAgentFromPrefs
                }
            }
        } catch (exception: Exception) {
            Firebase.crashlytics.recordException(exception)
        }

        // Use normal caching with revalidation
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        // HTML blocks skip the connectivity check, since their markup is already at hand.
        if (loadingFromUrl && (!ConnectionMonitor.connected.value)) {
            setupErrorPlaceholder(R.string.webview_missing_internetconnection)
            return false
        } else {
            setupLoadingPlaceholder(false)
        }
        // Add support for debugging web
        setWebContentsDebuggingEnabled(AppConfig.webContentsDebuggingEnabled)
        // Add support for fullscreen videos
        webChromeClient = object : WebChromeClient() {
            // Removing the tagged fragment before calling super restores the normal UI.
            override fun onHideCustomView() {
                if (inFullscreen) {
                    mainActivity?.supportFragmentManager?.let {
                        // Hide fullscreen fragment to restore UI
                        it.findFragmentByTag("FULLSCREEN_DIALOG_FRAGMENT_TAG")?.let { fragment ->
                            it.beginTransaction().remove(fragment).commit()
                        }
                    }
                }
                super.onHideCustomView()
            }

            // Only FrameLayout custom views are shown fullscreen. Any other view is ignored
            // without calling super.
            override fun onShowCustomView(view: View?, customViewCallback: CustomViewCallback?) {
                if (view is FrameLayout) {
                    when {
                        // Do not allow to create 2 or more fullscreens
                        inFullscreen -> onHideCustomView()
                        else -> {
                            mainActivity?.supportFragmentManager?.let {
                                // Init and add dialog fragment
                                it.beginTransaction().apply {
                                    add(FullscreenDialogFragment.newInstance(view = view, callback = customViewCallback), "FULLSCREEN_DIALOG_FRAGMENT_TAG")
                                    k()
                                    commit()
                                }
                            }
                            super.onShowCustomView(view, customViewCallback)
                        }
                    }
                }
            }

            // Returning true marks the message as handled after it is logged with its source and
            // line.
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                JPLog.d(tag = getTagName(), message = "${consoleMessage.message()} at ${consoleMessage.sourceId()}:${consoleMessage.lineNumber()}")
                return true
            }
        }
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        settings.setGeolocationEnabled(false)
        // The name must match the object used by the script in requestHeightUpdate.
        addJavascriptInterface(HeightBridge(), "WebViewResizer")
        // The client is set from a coroutine on the main dispatcher, so it is attached after this
        // method returns true.
        context.scopeOf().launch(Dispatchers.Main) {
            setWebViewClient(JpWebViewClient(this@JPWebView))
        }
        return true
    }

    /**
     * Orientations other than portrait and landscape are ignored.
     */
    fun setWidthForOrientation(width: Int, orientation: Int) {
        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                this.portraitWidth = width
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                this.landscapeWidth = width
            }
        }
    }

    /**
     * apply hands back the same enabled flag. When content is disabled it shows the consent
     * placeholder, whose button asks the activity to warn the user, and it stops loading and
     * resets the rendering flags.
     */
    suspend fun setupConsentPlaceholderReturnEnabled(): Boolean {
        return isWebContentEnabled().apply {
            if (this) consentPlaceholder?.visibility = View.GONE
            else {
                loadingPlaceholder?.visibility = View.GONE
                offlinePlaceholder?.visibility = View.GONE
                consentPlaceholder?.let {
                    val buttonBinding = PlaceholderBinding.bind(it.parent as View)
                    buttonBinding.consentButton.setOnClickListener { mainActivity?.showWebContentConsentWarningToUser() }
                    it.visibility = View.VISIBLE
                }
                visibility = View.INVISIBLE
                stopLoading()
                loadingShown = false
                finishedRendering = false
                placeholderClickable = true
            }
        }
    }

    /**
     * Because of coroutineScope, this returns only after the continuation is resumed and the
     * launched block has also finished.
     */
    suspend fun setupWebViewOnBind(content: WebContent) {
        coroutineScope {
            // Wait until the binding work on the main thread has resumed the continuation
            suspendCoroutine<Unit> { continuation ->
                launch(Dispatchers.Main, block = SetupBindCoroutine(this@JPWebView, content, continuation))
            }
        }
    }

    /**
     * coroutineScope also waits for the launched block to complete before the result is returned.
     */
    suspend fun isWebContentEnabled(): Boolean = coroutineScope {
        // The result is delivered from the main thread through the continuation
        suspendCoroutine { continuation ->
            launch(Dispatchers.Main, block = WebContentEnabledCoroutine(this@JPWebView, continuation))
        }
    }

    /**
     * HTML blocks always report WRAP_CONTENT. Any orientation other than landscape uses the
     * portrait value.
     */
    fun getDesiredHeight(viewOrientation: Int): Int =
        when {
            loadingFromHtmlBlock -> ViewGroup.LayoutParams.WRAP_CONTENT
            viewOrientation == Configuration.ORIENTATION_LANDSCAPE -> landscapeHeight
            else -> portraitHeight
        }

    /**
     * Any orientation other than landscape, including undefined, uses the portrait width.
     */
    fun getDesiredWidth(viewOrientation: Int): Int =
        when (viewOrientation) {
            Configuration.ORIENTATION_LANDSCAPE -> landscapeWidth
            else -> portraitWidth
        }

    /**
     * Example: passing 0 in URL mode reuses the stored height. If that is still WRAP_CONTENT, only
     * layout is requested and no minimum height is set.
     */
    fun setDesiredHeight(height: Int) {
        // Fall back to the calculated height when no height is given
        val viewHeight = if (height <= 0) calculatedHeight else height
        setCalculatedHeight(viewHeight)

        val p = layoutParams as ViewGroup.LayoutParams
        p.height = viewHeight
        layoutParams = p

        if (viewHeight > 0) minimumHeight = viewHeight else requestLayout()
    }

    /**
     * Skipped in fullscreen. The script passes the body's client and scroll heights to
     * HeightBridge.processHeight.
     */
    fun requestHeightUpdate() {
        if (!inFullscreen) {
            loadUrl("javascript:window.WebViewResizer.processHeight(document.body.clientHeight, document.body.scrollHeight);")
        }
    }

    /**
     * JavaScript interface methods are called off the main thread, so the work is relaunched on
     * the main dispatcher.
     */
    inner class HeightBridge {
        @JavascriptInterface
        fun processHeight(offsetHeight: Float, scrollHeight: Float) {
            context.scopeOf().launch(Dispatchers.Main, block = ProcessHeightCoroutine(this@JPWebView, offsetHeight, scrollHeight))
        }
    }

    override fun destroy() {
        // Cleared first so that touches arriving during teardown do not schedule height requests.
        finishedRendering = false
        super.destroy()
    }

    /**
     * Once the counter has climbed from 0 to 10, the next invalidation requests the height and
     * then clears the flag.
     */
    override fun invalidate() {
        super.invalidate()
        if (canCheckForElementLoad) {
            if (invalidateCount >= 10) {
                requestHeightUpdate()
                canCheckForElementLoad = false
            } else invalidateCount++
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event maps to action 0, which is ACTION_DOWN, so it never schedules a request.
        if (finishedRendering && (event?.action ?: 0) == MotionEvent.ACTION_UP) {
            // Ask the page for its height shortly after the touch ends
            Handler(looper).postDelayed({ requestHeightUpdate() }, 500L)
        }
        return super.onTouchEvent(event)
    }
}
