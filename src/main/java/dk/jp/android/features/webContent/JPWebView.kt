/*
 * A WebView that shows one piece of embedded web content inside a parent frame, which also holds
 * loading, error and consent placeholders. Content arrives through setContent or onAttachedReady
 * and goes to loadWithTimeout. That path checks consent, then calls loadContent, which picks
 * loadHtml or loadUrl2, and both of these call configureWebView before loading. Height is measured
 * by page JavaScript that calls back into WebViewResizerBridge. Heights are stored per
 * orientation, and createLayoutSize and setDesiredHeight read and write them. A 25-second timer
 * allows one retry and then shows the error placeholder.
 */
package dk.jp.android.features.webContent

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
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import app.actions.TrackingManager as JpTracking
import app.actions.toVisibility
import app.actions.findArticleListActivity
import app.actions.getActivityScope
import app.actions.getViewScope
import app.actions.removeFromParent
import app.consent3.ConsentWallReplacer
import app.di.component.ViewComponent
import app.BuildConfig
import app.res.AuthFlags
import app.res.R
import app.res.StringResources
import app.ui.binding.WebContentFrameBinding

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics

import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.utils.FullscreenDialogFragment
import dk.jp.common.JPLog
import dk.jp.common.JPLog.Companion.logException
import dk.jp.common.NetworkConnectivityMonitor

import base.BaseWebView
import base.LayoutSize

import consent.BaseElraTro

import dagger.hilt.android.internal.managers.ViewComponentManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import web.content.WebContentFactory

import webview.ContentModel
import webview.StorageView

import kotlin.math.ceil
import kotlin.math.roundToInt

@SuppressLint("SetJavaScriptEnabled")
class JPWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseWebView(context, attrs, defStyleAttr),
    StorageView {

    companion object {
        /**
         * Tag used for every log line and crash report from this view.
         */
        internal val TAG = JPWebView::class.java.simpleName
    }

    /**
     * On API 28 and later this is the WebView's own looper, otherwise the main looper. All delayed
     * height refreshes and the load timeout are posted through it.
     */
    internal val looper: Looper
        get() = if (Build.VERSION.SDK_INT >= 28) webViewLooper else Looper.getMainLooper()

    /**
     * Only a WebContentFactory is cached. Null or any other model returns false and leaves the
     * cached content unchanged.
     */
    override fun setContent(content: ContentModel?): Boolean {
        return if (content is WebContentFactory) {
            cachedWebContent = content
            true
        } else false
    }

    /**
     * Reset to false by every new load, by the error placeholder and by the consent wall. The
     * 25-second check in loadWithTimeout reads it to decide whether to retry.
     */
    internal var hasLoadedSuccessfully = false

    override fun isOverrideEnabled() = false

    /**
     * Null when no ActivityManager is available, and loadContent then proceeds as if memory were
     * fine.
     */
    private val lowMemory: Boolean?
        get() {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            if (activityManager != null) {
                val outInfo = ActivityManager.MemoryInfo()
                activityManager.getMemoryInfo(outInfo)
                return outInfo.lowMemory
            }
            return null
        }

    internal val parentView: View?
        get() = parent as? View

    /**
     * Resolved through the parent's context, so it is null while the view is detached. The
     * fullscreen and consent-button actions then do nothing.
     */
    internal val mainActivity: ArticleListActivity?
        get() = parentView?.context?.findArticleListActivity()

    /**
     * Holds the last content handed in. The retry button and onAttachedReady load it again.
     */
    internal var cachedWebContent: WebContentFactory? = null
    override val cachedContent: WebContentFactory? get() = cachedWebContent

    /**
     * While true, a finger lift schedules a height refresh (see onTouchEvent).
     */
    var finishedRendering = false
    var loadingFromHtmlBlock = false
        private set
    var canCheckForElementLoad = false
    /**
     * Set to true by loadWithTimeout before each consent check.
     */
    internal var pendingLoad = true
    /**
     * Counts invalidations while canCheckForElementLoad is set, up to 10.
     */
    private var invalidateCount = 0
    /**
     * All four heights start as WRAP_CONTENT and are replaced once a height is measured or set for
     * that orientation.
     */
    private var landscapeHeight = RelativeLayout.LayoutParams.WRAP_CONTENT
    private var portraitHeight = RelativeLayout.LayoutParams.WRAP_CONTENT
    private var landscapeMinimumHeight = RelativeLayout.LayoutParams.WRAP_CONTENT
    private var portraitMinimumHeight = RelativeLayout.LayoutParams.WRAP_CONTENT

    lateinit var abstractElraTro: BaseElraTro

    lateinit var consentWallReplacementHandler: ConsentWallReplacer

    lateinit var jpTracking: JpTracking

    /**
     * Permits one automatic retry after the timeout. It is cleared when that retry starts and set
     * again by the retry button and by the consent wall.
     */
    internal var reloadAllowed = true

    /**
     * Injection runs in the constructor, so the lateinit fields are set before any load.
     * checkConsentSuspend still guards abstractElraTro with isInitialized.
     */
    init {
        // The view component of the hosting activity sets the consent management, the cookie-wall
        // replacer and the tracking above.
        (ViewComponentManager(this, false).generatedComponent() as ViewComponent).injectWebView(this)
    }

    /**
     * Registered as "WebViewResizer" in configureWebView, and the script in updateHeight calls
     * processHeight. JavascriptInterface calls arrive off the UI thread, so the work is launched
     * on Main.
     */
    inner class WebViewResizerBridge {
        @Suppress("unused")
        @JavascriptInterface
        fun processHeight(clientHeight: Float, scrollHeight: Float) {
            context.getActivityScope().launch(
                Dispatchers.Main,
                block = JPWebViewHeightCoroutine(this@JPWebView, clientHeight, scrollHeight)
            )
        }
    }

    private val loadingFromUrl: Boolean
        get() = !loadingFromHtmlBlock

    /**
     * Clears finishedRendering for HTML blocks, which stops touch-driven height refreshes.
     */
    override fun onResumeReset() {
        onResume()
        if (loadingFromHtmlBlock) finishedRendering = false
    }

    override fun onPauseReset() {
        onPause()
    }

    /**
     * Like onResumeReset, this clears finishedRendering only for HTML blocks.
     */
    override fun onPageFinishedReset() {
        if (loadingFromHtmlBlock) finishedRendering = false
    }

    override fun onStopCleanup() {
        removeFromParent()
    }

    /**
     * Returns true at once for expanded content. Otherwise the result comes from
     * checkConsentSuspend.
     */
    suspend fun shouldLoadContent(webContent: WebContentFactory): Boolean =
        when {
            // Expanded content skips the consent check
            webContent.isExpanded() -> true
            else -> checkConsentSuspend()
        }

    /**
     * Stores the current height as the minimum height for the current orientation.
     */
    override fun onSizeChangedReset() {
        setMinimumHeightForOrientation(height, resources.configuration.orientation)
    }

    /**
     * HTML blocks always get WRAP_CONTENT as height. The minimum height still comes from the
     * stored per-orientation value. Any orientation that is not landscape uses the portrait
     * values.
     */
    override fun createLayoutSize(viewOrientation: Int) : LayoutSize {
        val height = when {
            loadingFromHtmlBlock -> {
                RelativeLayout.LayoutParams.WRAP_CONTENT
            }
            viewOrientation == Configuration.ORIENTATION_LANDSCAPE -> {
                landscapeHeight
            }
            else -> {
                portraitHeight
            }
        }

        val minimumHeight = when {
            viewOrientation == Configuration.ORIENTATION_LANDSCAPE -> {
                landscapeMinimumHeight
            }
            else -> {
                portraitMinimumHeight
            }
        }

        return LayoutSize(
            height,
            minimumHeight
        )
    }

    /**
     * Returns false, after showing the offline error, only when loading a URL with no connection.
     * HTML blocks skip that check because their markup is already in hand. loadingFromHtmlBlock
     * must therefore be set before this is called.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun configureWebView() : Boolean {

        try {
            // The user agent is written only when it differs. A failure is logged and setup
            // continues.
            val customUserAgentString = jpTracking.userAgent
            if (customUserAgentString != null) {
                val actualUserAgentString = settings.userAgentString
                if (actualUserAgentString != customUserAgentString) {
                    settings.userAgentString = customUserAgentString
                }
            }
        } catch (e: Exception) {
            JPLog.logException(Firebase.crashlytics, TAG, e.fillInStackTrace())
        }

        settings.cacheMode = WebSettings.LOAD_DEFAULT

        return when {
            loadingFromUrl && !NetworkConnectivityMonitor.isConnected() -> {
                setupErrorPlaceholder(StringResources.webview_missing_internetconnection)
                false
            }
            else -> {
                setupLoadingPlaceholder(false)
                WebView.setWebContentsDebuggingEnabled(AuthFlags.webContentsDebuggingEnabled)
                webChromeClient = object : WebChromeClient() {
                    // Returning true marks the console message as handled after it is logged as a
                    // warning.
                    override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
                        val logMessage = "${cm.messageLevel()}: ${cm.message()} at ${cm.sourceId()} : ${cm.lineNumber()}"
                        JPLog.warn(TAG, logMessage)
                        return true
                    }

                    override fun onHideCustomView() {
                        // Removes the fullscreen fragment by the same tag that onShowCustomView
                        // used to add it.
                        if (inFullscreen) {
                            mainActivity?.supportFragmentManager?.let { fragmentManager ->
                                fragmentManager.findFragmentByTag("FULLSCREEN_DIALOG_FRAGMENT_TAG")?.let {
                                    fragmentManager.beginTransaction()
                                        .remove(it)
                                        .commitNowAllowingStateLoss()
                                }
                            }
                        }
                        super.onHideCustomView()
                    }

                    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                        // Only FrameLayout custom views are shown. A show request while already
                        // fullscreen closes the current one instead.
                        if (view !is FrameLayout) return
                        if (inFullscreen) {
                            onHideCustomView()
                            return
                        }

                        val fragmentTransaction = mainActivity?.supportFragmentManager?.beginTransaction()

                        fragmentTransaction?.apply {
                            add(
                                FullscreenDialogFragment.newInstance(
                                    view,
                                    callback
                                ),
                                "FULLSCREEN_DIALOG_FRAGMENT_TAG"
                            )
                            disallowAddToBackStack()
                            // Committed synchronously, so inFullscreen sees the fragment right
                            // after this call.
                            commitNowAllowingStateLoss()
                        }
                        super.onShowCustomView(view, callback)
                    }
                }

                // JavaScript is required for the height bridge and for embedded content. DOM
                // storage and third-party cookies are enabled for the same embeds.
                settings.javaScriptEnabled = true
                settings.javaScriptCanOpenWindowsAutomatically = false
                settings.domStorageEnabled = true
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
                settings.setGeolocationEnabled(false)
                // This name must match the object used in the script in updateHeight.
                addJavascriptInterface(WebViewResizerBridge(), "WebViewResizer")
                context.getActivityScope().launch(Dispatchers.Main) { setWebViewClient(JPWebViewClient(this@JPWebView)) }
                true
            }
        }
    }

    /**
     * Applies the stored minimum height to both minimum height and layout height before any
     * content exists. It then loads the cached content and schedules refreshes at 2 and 4 seconds.
     */
    override fun onAttachedReady() {
        val layoutMinimumHeight = createLayoutSize(resources.configuration.orientation).minimumHeight
        setMinimumHeight(layoutMinimumHeight)
        layoutParams.height = layoutMinimumHeight

        getViewScope().launch(Dispatchers.Main) {
            cachedWebContent?.let { loadWithTimeout(it) }
        }

        this.scheduleHeightRefresh()
    }

    /**
     * Each step has its own try, so a failing destroy still lets the view be removed from its
     * parent.
     */
    override fun onDestroyCleanup() {
        stopLoading()
        try {
            this.destroy()
        } catch (caught: Exception) {
            JPLog.logException(Firebase.crashlytics, TAG, caught.fillInStackTrace(), "handleOnDestroy(), destroy() failed")
        }
        try {
            removeFromParent()
        } catch (caught: Exception) {
            JPLog.logException(Firebase.crashlytics, TAG, caught.fillInStackTrace(), "handleOnDestroy(), removeFromParent() failed")
        }
    }

    /**
     * Two delayed measurements at 2000 and 4000 ms pick up content that grows after its scripts
     * run.
     */
    fun scheduleHeightRefresh() {
        Handler(looper).postDelayed({
            updateHeight()
        }, 2000)
        Handler(looper).postDelayed({
            updateHeight()
        }, 4000)
    }

    /**
     * Under low memory the general error is shown and nothing loads. Title takes precedence over
     * subtitle, and if both are null nothing happens.
     */
    fun loadContent(webContent: WebContentFactory) {
        lowMemory?.let { lackingMemory ->
            if (lackingMemory) {
                setupErrorPlaceholder()
                return
            }
        }
        when {
            webContent.title != null -> webContent.title?.run(::loadHtml)
            webContent.subtitle != null -> webContent.subtitle?.run(::loadUrl2)
        }
    }

    /**
     * Runs only while no positive height is stored, and WRAP_CONTENT (-2) counts as none. Example:
     * a 1080 px dimension gives 1080 × 9 / 16 = 607.5, which rounds up to 608. HTML blocks get
     * WRAP_CONTENT instead.
     */
    fun updateLoadingHeight() {
        if (calculatedHeight <= 0) {
            val screenHeight = when (resources.configuration.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> {
                    resources.displayMetrics.heightPixels
                }
                else -> {
                    resources.displayMetrics.widthPixels
                }
            }
            // 16:9 placeholder height
            val minimumHeight = ceil(screenHeight.toFloat() * 9F / 16F).roundToInt()
            setDesiredHeight(when {
                loadingFromHtmlBlock -> RelativeLayout.LayoutParams.WRAP_CONTENT
                else -> minimumHeight
            })
        }
    }

    private val consentPlaceholder
        get() = binding?.webviewConsent

    private val loadingPlaceholder
        get() = binding?.webviewLoading

    private val offlinePlaceholder
        get() = binding?.webviewError

    /**
     * Binds the parent frame on every access. It is null when the view has no parent, so all
     * placeholder updates are skipped.
     */
    private val binding: WebContentFrameBinding?
        get() {
            return (parent as? View)?.let { WebContentFrameBinding.bind(it) }
        }

    internal fun setupLoadingPlaceholder(hasLoaded: Boolean) {
        // True once loaded, or always for HTML blocks. The WebView and the loading placeholder
        // take opposite visibilities.
        val visibility = hasLoaded || loadingFromHtmlBlock

        updateLoadingHeight()

        loadingPlaceholder?.visibility = visibility.not().toVisibility()
        offlinePlaceholder?.visibility = View.GONE
        consentPlaceholder?.visibility = View.GONE
        this.visibility = visibility.toVisibility()
        hasLoadedSuccessfully = hasLoaded
    }

    /**
     * Hides the other placeholders and shows the error text. The retry button re-enables the retry
     * and reloads the cached content. INVISIBLE keeps the WebView's layout space.
     */
    internal fun setupErrorPlaceholder(errorMessageId: Int = StringResources.loading_general_error) {
        loadingPlaceholder?.visibility = View.GONE
        consentPlaceholder?.visibility = View.GONE
        offlinePlaceholder?.run {
            binding?.run {
                textViewWebviewError.setText(context.getString(errorMessageId))
                retryButton.setOnClickListener {
                    cachedWebContent?.run {
                        reloadAllowed = true
                        loadContent(this)
                    }
                }
            }
            visibility = View.VISIBLE
        }

        this.visibility = View.INVISIBLE
        hasLoadedSuccessfully = false
        finishedRendering = false
    }

    /**
     * When the build flag is off, the result is always true. When on, content with isEnabled true
     * wins. Otherwise the injected abstractElraTro decides, and the result is false if it was
     * never injected. Example: isEnabled false or null falls through to abstractElraTro. Any
     * exception yields false.
     */
    suspend fun checkConsentSuspend() = withContext(Dispatchers.Main) {
        try {
            when {
                BuildConfig.usercentricsEnabled -> {
                    cachedWebContent?.isEnabled?.takeIf { it } ?: when {
                        ::abstractElraTro.isInitialized -> {
                            abstractElraTro.isExternalWebContentEnabled()
                        }
                        else -> false
                    }
                }
                else -> true
            }
        } catch (e: Exception) {
            JPLog.logException(Firebase.crashlytics, TAG, e.fillInStackTrace())
            false
        }
    }

    /**
     * Leaves loadingFromHtmlBlock as it is, and loads only when configureWebView succeeds.
     */
    fun loadUrl2(url: String) {
        hasLoadedSuccessfully = false
        canCheckForElementLoad = false
        if (this.configureWebView()) {
            loadUrl(url)
        }
    }

    fun loadHtml(html: String) {
        hasLoadedSuccessfully = false
        canCheckForElementLoad = false
        // Set before configureWebView, so the connectivity check is skipped and stored heights
        // become WRAP_CONTENT.
        loadingFromHtmlBlock = true
        if (this.configureWebView()) {
            // The base URL becomes the document's origin for relative links and same-origin
            // checks. It is chosen from markers found in the markup.
            val url = when {
                html.contains("instagram.com") -> {
                    "https://www.instagram.com"
                }
                html.contains("twitter.com") -> {
                    "https://www.twitter.com"
                }
                html.contains("https://modules.wearehearken.eu") -> {
                    "https://modules.wearehearken.eu"
                }
                else -> {
                    // A blank host resource gives a null base URL.
                    resources.getString(StringResources.desktoplink_host).takeUnless { it.isBlank() }?.let { "https://$it" }
                }
            }
            loadDataWithBaseURL(url, html, "text/html", null, null)
        }
    }

    /**
     * Has three outcomes. With consent, the consent placeholder is hidden and true is returned.
     * Without consent, a cookie-wall replacement is loaded as HTML if available. Otherwise the
     * consent placeholder is shown. Both of the last two return false, which makes loadWithTimeout
     * skip the load and the timer.
     */
    suspend fun loadContentWithConsent(webContent: WebContentFactory) : Boolean {
        val hasConsented = shouldLoadContent(webContent)
        if (hasConsented) {
            consentPlaceholder?.visibility = View.GONE
            return hasConsented
        }

        consentWallReplacementHandler.getCurrentCookieWall()?.run {
            consentPlaceholder?.visibility = View.GONE
            loadHtml(this)
            return hasConsented
        }

        loadingPlaceholder?.visibility = View.GONE
        offlinePlaceholder?.visibility = View.GONE
        consentPlaceholder?.run {
            binding?.run {
                consentButton.setOnClickListener { mainActivity?.refreshIfNeeded() }
            }
            visibility = View.VISIBLE
        }
        this.visibility = View.INVISIBLE
        stopLoading()
        hasLoadedSuccessfully = false
        finishedRendering = false
        // Re-enables the automatic retry for the load that follows consent.
        reloadAllowed = true
        return hasConsented
    }

    /**
     * Caches the content first, so a retry or the retry button reuses it even when consent is
     * missing.
     */
    suspend fun loadWithTimeout(d: WebContentFactory) {
        withContext(Dispatchers.Main) {
            try {
                this@JPWebView.cachedWebContent = d
                pendingLoad = true
                val hasConsented = loadContentWithConsent(d)

                if (hasConsented) {
                    onResume()
                    resources.configuration.orientation.let {
                        this@JPWebView.setMinimumHeight(this@JPWebView.createLayoutSize(it).minimumHeight)
                    }
                    setupLoadingPlaceholder(hasLoadedSuccessfully)
                    // Content that already loaded only gets its height refreshed. Otherwise the
                    // page is cleared with about:blank before the new load.
                    if (hasLoadedSuccessfully) updateHeight() else {
                        loadUrl("about:blank")
                        loadContent(d)
                    }

                    // Retry once, then show the error placeholder if loading has not finished
                    Handler(looper).postDelayed({
                        // After 25 seconds, the first failure clears reloadAllowed and launches
                        // JPWebViewStateCoroutine on Default. A second failure shows the error
                        // placeholder.
                        if (!this@JPWebView.hasLoadedSuccessfully) {
                            if (reloadAllowed) {
                                reloadAllowed = false
                                this@JPWebView.context.getActivityScope().launch(
                                    Dispatchers.Default,
                                    block = JPWebViewStateCoroutine(
                                        this@JPWebView,
                                        d
                                    )
                                )
                            } else {
                                setupErrorPlaceholder()
                            }
                        }
                    }, 25000)
                }
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, TAG, e)
            }
        }
    }

    /**
     * The stored height for the current orientation, or WRAP_CONTENT for HTML blocks.
     */
    private val calculatedHeight: Int
        get() = createLayoutSize(resources.configuration.orientation).height

    /**
     * Uses the same fragment tag as the chrome client's fullscreen handling.
     */
    internal val inFullscreen: Boolean
        get() = mainActivity?.supportFragmentManager?.findFragmentByTag(
            "FULLSCREEN_DIALOG_FRAGMENT_TAG"
        ) != null

    /**
     * roundToInt throws on NaN, and this returns 0 in that case.
     */
    internal fun Float.roundFloat() =
        try {
            roundToInt()
        } catch (caught: Exception) {
            0
        }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // After rendering finishes, each finger lift triggers a measurement 500 ms later, because
        // taps can expand or collapse content.
        if (finishedRendering && event?.action == MotionEvent.ACTION_UP) {
            Handler(looper).postDelayed({
                updateHeight()
            }, 500)
        }
        return super.onTouchEvent(event)
    }

    /**
     * A non-positive request falls back to the stored height. Example: 0 in portrait with
     * portraitHeight 800 gives 800. A stored WRAP_CONTENT stays -2, so only a layout pass is
     * requested.
     */
    fun setDesiredHeight(newHeight: Int) {
        val h = when {
            newHeight <= 0 -> calculatedHeight
            else -> newHeight
        }
        setCalculatedHeight(h)
        val params = layoutParams
        val lp = params as? ConstraintLayout.LayoutParams
        params.height = h
        lp?.run {
            // The standard minimum height from resources applies only when the parent is a
            // ConstraintLayout.
            matchConstraintMinHeight = resources.getDimensionPixelSize(R.dimen.webview_minimum_standard_height)
        }
        layoutParams = params
        if (h > 0) {
            minimumHeight = h
        } else {
            requestLayout()
        }
    }

    /**
     * Stores values only for landscape and portrait, and other orientation values are ignored.
     * HTML blocks always store WRAP_CONTENT.
     */
    private fun setCalculatedHeight(calculatedHeight: Int) {
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                landscapeHeight = when {
                    loadingFromHtmlBlock -> {
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    }
                    else -> {
                        calculatedHeight
                    }
                }
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                portraitHeight = when {
                    loadingFromHtmlBlock -> {
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    }
                    else -> {
                        calculatedHeight
                    }
                }
            }
        }
    }

    fun setMinimumHeightForOrientation(height: Int, viewOrientation: Int) {
        when (viewOrientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                landscapeMinimumHeight = height
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                portraitMinimumHeight = height
            }
        }
    }

    /**
     * Converts CSS pixels to device pixels, rounding up. Example: 100 at density 2.75 gives 275.
     */
    internal fun Float.ceil() = ceil(this * resources.displayMetrics.density).roundToInt()

    override fun invalidate() {
        super.invalidate()
        // After ten invalidations, measure the content height once
        if (this.canCheckForElementLoad) {
            if (invalidateCount >= 10) {
                this.updateHeight()
                this.canCheckForElementLoad = false
            } else {
                invalidateCount++
            }
        }
    }

    fun updateHeight() {
        // Skipped in fullscreen. The script sends the body's client and scroll heights back
        // through the bridge.
        if (!inFullscreen) {
            loadUrl("javascript:window.WebViewResizer.processHeight(document.body.clientHeight, document.body.scrollHeight);")
        }
    }

    override fun destroy() {
        // Cleared so no touch-driven refresh is posted after destruction.
        finishedRendering = false
        super.destroy()
    }
}
