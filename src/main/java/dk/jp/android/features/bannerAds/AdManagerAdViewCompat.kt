package dk.jp.android.features.bannerAds

import app.actions.isSameAdUnitAndSizes
import app.actions.removeFromParent
import ads.AdState
import app.ads.toAdaptiveAdSizes
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import app.auth.AuthManagerProvider
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import kotlinx.coroutines.flow.MutableStateFlow
import webview.ContentModel
import webview.RecyclerHost
import webview.StorageView
import app.res.AuthFlags
import app.res.R

class AdManagerAdViewCompat @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), StorageView {

    private fun getAdManagerAdView(): AdManagerAdView? {
        return children.firstOrNull { view -> view is AdManagerAdView } as? AdManagerAdView
    }

    /**
     * One request object is built once and reused for every load from this view.
     */
    private val adRequest = AdManagerAdRequest.Builder().build()

    override var cachedContent: ContentModel? = null
        private set

    /** Logs the ad events and updates the view state accordingly. */
    class AdViewListener(
        private val ad: BannerAd,
        private val chosenAdUnitId: String,
        private val googleAdSizes: Set<AdSize>,
        private val layoutWidth: Float,
        private val compat: AdManagerAdViewCompat,
        private val bannerAds: BannerAds
    ) : AdListener() {

        override fun onAdClicked() {
            JPLog.debug(
                "AdManagerAdViewCompat",
                "bannerAd onAdClicked.\n" + "adUnitId: ${ad.adUnitId}\n" + "noConsentAdUnitId: ${ad.noConsentAdUnitId}\n" + "chosenAdUnitId: $chosenAdUnitId\n" + "bannerAdSizes: ${ad.bannerAdSizes}\n" + "googleAdSizes: $googleAdSizes\n" + "layoutWidth: $layoutWidth"
            )
            super.onAdClicked()
        }

        override fun onAdClosed() {
            // A closed ad goes to HIDE, one of the two states in which refresh requests a new ad.
            compat.updateViewState(bannerAds, AdState.HIDE)
            JPLog.debug(
                "AdManagerAdViewCompat",
                "bannerAd onAdClosed.\n" + "adUnitId: ${ad.adUnitId}\n" + "noConsentAdUnitId: ${ad.noConsentAdUnitId}\n" + "chosenAdUnitId: $chosenAdUnitId\n" + "bannerAdSizes: ${ad.bannerAdSizes}\n" + "googleAdSizes: $googleAdSizes\n" + "layoutWidth: $layoutWidth"
            )
            super.onAdClosed()
        }

        override fun onAdFailedToLoad(p0: LoadAdError) {
            compat.updateViewState(bannerAds, AdState.ERROR)
            JPLog.debug(
                "AdManagerAdViewCompat",
                "bannerAd onAdFailedToLoad.\n" + "adUnitId: ${ad.adUnitId}\n" + "noConsentAdUnitId: ${ad.noConsentAdUnitId}\n" + "chosenAdUnitId: $chosenAdUnitId\n" + "chosenAdUnitId: $chosenAdUnitId\n" + "bannerAdSizes: ${ad.bannerAdSizes}\n" + "googleAdSizes: $googleAdSizes\n" + "layoutWidth: $layoutWidth\n" + "LoadAdError: $p0"
            )
            super.onAdFailedToLoad(p0)
        }

        override fun onAdImpression() {
            // Impression, load and open all map to SHOW; repeating SHOW is harmless because the
            // state flow only holds the latest value.
            compat.updateViewState(bannerAds, AdState.SHOW)
            JPLog.debug(
                "AdManagerAdViewCompat",
                "bannerAd onAdImpression.\n" + "adUnitId: ${ad.adUnitId}\n" + "noConsentAdUnitId: ${ad.noConsentAdUnitId}\n" + "chosenAdUnitId: $chosenAdUnitId\n" + "bannerAdSizes: ${ad.bannerAdSizes}\n" + "googleAdSizes: $googleAdSizes\n" + "layoutWidth: $layoutWidth"
            )
            super.onAdImpression()
        }

        override fun onAdLoaded() {
            compat.updateViewState(bannerAds, AdState.SHOW)
            JPLog.debug(
                "AdManagerAdViewCompat",
                "bannerAd onAdLoaded.\n" + "adUnitId: ${ad.adUnitId}\n" + "noConsentAdUnitId: ${ad.noConsentAdUnitId}\n" + "chosenAdUnitId: $chosenAdUnitId\n" + "bannerAdSizes: ${ad.bannerAdSizes}\n" + "googleAdSizes: $googleAdSizes\n" + "layoutWidth: $layoutWidth"
            )
            super.onAdLoaded()
        }

        override fun onAdOpened() {
            compat.updateViewState(bannerAds, AdState.SHOW)
            JPLog.debug(
                "AdManagerAdViewCompat",
                "bannerAd onAdOpen.\n" + "adUnitId: ${ad.adUnitId}\n" + "noConsentAdUnitId: ${ad.noConsentAdUnitId}\n" + "chosenAdUnitId: $chosenAdUnitId\n" + "bannerAdSizes: ${ad.bannerAdSizes}\n" + "googleAdSizes: $googleAdSizes\n" + "layoutWidth: $layoutWidth"
            )
            super.onAdOpened()
        }
    }

    private val viewState = MutableStateFlow(AdState.UNINITIATED)

    override fun resume() {
        try {
            getAdManagerAdView()?.resume()
        } catch (e: Exception) {
            // Exceptions from the ad view are logged and swallowed so a lifecycle call never
            // crashes the host screen.
            JPLog.logException(Firebase.crashlytics, "AdManagerAdViewCompat", e.fillInStackTrace())
        }
    }

    fun pauseAd() {
        getAdManagerAdView()?.pause()
    }

    override fun destroy() {
        // Each teardown step is guarded separately so a failure in one still lets the state reset
        // and view removal run.
        try {
            getAdManagerAdView()?.destroy()
        } catch (e: Exception) {
            JPLog.logException(
                Firebase.crashlytics,
                "AdManagerAdViewCompat",
                e.fillInStackTrace(),
                "handleOnDestroy(), getAdManagerAdView()?.destroy() failed"
            )
        }
        // Clearing the cached content and resetting to UNINITIATED means a later refresh does
        // nothing until bind supplies new content.
        cachedContent = null // Reset on destroy
        viewState.value = AdState.UNINITIATED
        try {
            removeAllViews()
        } catch (e: Exception) {
            JPLog.logException(
                Firebase.crashlytics, "AdManagerAdViewCompat", e.fillInStackTrace(), "handleOnDestroy(), removeAllViews() failed"
            )
        }
        try {
            removeFromParent()
        } catch (e: Exception) {
            JPLog.logException(
                Firebase.crashlytics, "AdManagerAdViewCompat", e.fillInStackTrace(), "handleOnDestroy(), removeFromParent() failed"
            )
        }
    }

    override fun bind(content: ContentModel): Boolean {
        if (content is BannerAds) {
            // Content is cached before loading, so refresh can retry it even when this load
            // returns false.
            cachedContent = content
            return loadAd(content)
        } else {
            return false
        }
    }

    private fun getLayoutWidth(): Float {
        val displayMetrics = resources.displayMetrics
        val density = displayMetrics.density
        val screenPadding = resources.getDimension(R.dimen.padding_large)
        // Dimensions come back in pixels; dividing by density converts both padding and screen
        // width to dp, the unit ad sizes use. With density 3.0, a 1080 px screen and 48 px
        // padding, the width is 360 - 2*16 = 328 dp.
        val scaledPadding = screenPadding / density
        val screenWidth = resources.displayMetrics.widthPixels / density
        return screenWidth - (2 * scaledPadding)
    }

    fun pauseAdSafely() {
        try {
            getAdManagerAdView()?.pause()
        } catch (e: Exception) {
            JPLog.logException(Firebase.crashlytics, "AdManagerAdViewCompat", e.fillInStackTrace())
        }
    }

    fun pauseAdQuietly() {
        getAdManagerAdView()?.pause()
    }

    fun refresh() {
        // Only a view that never loaded or was closed is reloaded; a view that is showing, errored
        // or disabled just re-reports its current state to the host, so refresh never requests a
        // second ad for a slot that already has one.
        if (viewState.value == AdState.UNINITIATED || viewState.value == AdState.HIDE) {
            try {
                (cachedContent as? BannerAds)?.let { loadAd(it) }
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, "AdManagerAdViewCompat", e.fillInStackTrace())
            }
        } else {
            (cachedContent as? BannerAds)?.let { updateViewState(it, viewState.value) }
        }
        // Resume runs on every refresh, including after a reload, so a paused ad view starts
        // again.
        resume()
    }

    fun disable() {
        viewState.value = AdState.DISABLED
    }

    fun isErrorOrDisabled(): Boolean {
        val viewState = viewState.value
        return viewState == AdState.ERROR || viewState == AdState.DISABLED
    }

    fun loadAd(bannerAds: BannerAds): Boolean {
        // The view is built before the ad-free check, so an ad-free user still gets the view set
        // up but no request is sent.
        if (!prepareAdView(bannerAds)) return false

        // Check if ad should be shown
        if (AuthManagerProvider(context.applicationContext).authManager.getAccessStateFlow().value.hasAdFreeAccess) {
            // DISABLED here also makes isErrorOrDisabled report true, so callers can skip this
            // slot.
            updateViewState(bannerAds, AdState.DISABLED)
            JPLog.debug("AdManagerAdViewCompat", "hasAdFreeAccess is true")
            return false
        }

        // Loads the ad into the prepared view
        getAdManagerAdView()?.loadAd(adRequest)
        return true
    }

    fun prepareAdView(bannerAds: BannerAds): Boolean {
        if (!AuthFlags.googleAdManagerEnabled) {
            updateViewState(bannerAds, AdState.DISABLED)
            JPLog.debug("AdManagerAdViewCompat", "Google Ad Manager is disabled")
            return false
        }
        // Every early exit marks the slot DISABLED so the host hides it instead of waiting for a
        // load that will never start.
        val ad = bannerAds.smallScreen ?: run {
            updateViewState(bannerAds, AdState.DISABLED)
            return false
        }
        val chosenAdUnitId = ad.selectAdUnitId(context)
            ?: run {
                updateViewState(bannerAds, AdState.DISABLED)
                return false
            }
        val layoutWidth = getLayoutWidth()
        val googleAdSizes = ad.bannerAdSizes.toAdaptiveAdSizes(layoutWidth)
        // An empty set means none of the configured sizes fit the layout width, and setAdSizes
        // needs at least one size.
        if (googleAdSizes.isEmpty()) {
            updateViewState(bannerAds, AdState.DISABLED)
            return false
        }

        // Replace an existing view whose ad unit or sizes no longer match
        val adManagerAdView = getAdManagerAdView()
        // A null view never matches here (false for a missing view is the case that leads to
        // creating one below), so only a mismatched existing view is removed and destroyed before
        // a fresh one is built.
        if (!adManagerAdView.isSameAdUnitAndSizes(chosenAdUnitId, googleAdSizes)) {
            adManagerAdView?.removeFromParent()
            adManagerAdView?.destroy()
        }

        try {
            // Re-read after the removal above: a matching view is kept as is, so the same ad unit
            // and sizes reuse it instead of building a second child.
            if (getAdManagerAdView() == null) {
                val adManagerAdView = AdManagerAdView(context)
                adManagerAdView.setAdSizes(*googleAdSizes.toTypedArray())
                adManagerAdView.adUnitId = chosenAdUnitId
                adManagerAdView.adListener = AdViewListener(ad, chosenAdUnitId, googleAdSizes, layoutWidth, this, bannerAds)
                this.addView(adManagerAdView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
            return true
        } catch (e: Exception) {
            JPLog.logException(Firebase.crashlytics, "AdManagerAdViewCompat", e)
            return false
        }
    }

    fun getViewState(viewOrientation: Int): AdState = viewState.value

    private fun getRecyclerViewViewStorageViewFrame(): RecyclerHost? {
        return try {
            var recyclerHost: RecyclerHost? = null
            parent?.let { ancestor ->
                val grandparent = ancestor.parent
                if (grandparent != null) {
                    // The host is looked up four levels up the parent chain; if the view sits at
                    // another depth, the cast yields null and state changes reach only the local
                    // flow.
                    recyclerHost = grandparent.parent?.parent as? RecyclerHost
                }
            }
            return recyclerHost
        } catch (e: Exception) {
            JPLog.logException(Firebase.crashlytics, "AdManagerAdViewCompat", e.fillInStackTrace(), "")
            null
        }
    }

    /**
     * The local state is set first, so getViewState is current even when no host is found.
     */
    private fun updateViewState(content: ContentModel, viewState: AdState) {
        this.viewState.value = viewState
        val recyclerHost = getRecyclerViewViewStorageViewFrame()
        recyclerHost?.bindContent(content, viewState)
    }
}
