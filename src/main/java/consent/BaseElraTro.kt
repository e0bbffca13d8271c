package consent

import android.app.Application
import android.content.Context
import dk.jp.android.features.elraTro.ConsentsHaveBeenUpdatedInterface
import java.lang.ref.WeakReference

/**
 * The consent management the app asks before it tracks, shows consent-dependent ads or loads
 * external web content (UsercentricsConsentManager, or ElraTroAdapter in debug builds).
 */
abstract class BaseElraTro(val context: Context?) {
    abstract suspend fun getGdprConsentString(): String
    abstract fun isFirebaseAnalyticsEnabled(): Boolean
    abstract fun isFirebasePerformanceEnabled(): Boolean
    abstract fun isGemiusCookiesEnabled(): Boolean
    abstract fun isSendingTrackingInfoToSnowplowEnabled(): Boolean
    abstract fun isExternalWebContentEnabled(): Boolean
    abstract fun isConsentDependentBannerAdsEnabled(): Boolean
    abstract fun showConsentManager(contextReference: WeakReference<Context>)
    abstract fun createActivityLifecycleCallbacks(): Application.ActivityLifecycleCallbacks
    abstract fun addObserver(consentsHaveBeenUpdatedInterface: ConsentsHaveBeenUpdatedInterface)
    abstract fun removeObserver(consentsHaveBeenUpdatedInterface: ConsentsHaveBeenUpdatedInterface)

    private val lifecycleCallbacks by lazy { createActivityLifecycleCallbacks() }

    /** The callbacks the application registers; the same object each time, so it can unregister them. */
    fun lifecycleCallbacks(): Application.ActivityLifecycleCallbacks = lifecycleCallbacks
}
