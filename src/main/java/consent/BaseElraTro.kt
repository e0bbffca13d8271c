/*
 * Concrete consent managers implement the service checks; this class builds helpers on top of
 * them. The four category checks and hasAcceptedConsent each forward to one service check.
 * hasAcceptedConsent and isFunctionalAccepted read the same Snowplow check, so they always agree.
 * consentDescription writes all six checks as "name: value" lines; with only analytics on, its
 * first two lines read FirebaseAnalytics: true and FirebasePerformance: false. The lifecycle
 * callbacks are created once and shared. attachActivity replays onActivityCreated for an activity
 * that already exists. context may be null.
 */
package consent

import android.app.Activity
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

    /**
     * Lazy, so createActivityLifecycleCallbacks runs at most once, on the first call of
     * lifecycleCallbacks or attachActivity. An eager initialiser would call the subclass's
     * override from this class's constructor, before the subclass's own fields are set.
     */
    private val lifecycleCallbacks by lazy { createActivityLifecycleCallbacks() }

    /** The callbacks the application registers; the same object each time, so it can unregister them. */
    fun lifecycleCallbacks(): Application.ActivityLifecycleCallbacks = lifecycleCallbacks

    /** The consent categories the activity applies: statistics turns on performance monitoring. */
    fun isStatisticsAccepted(): Boolean = isFirebasePerformanceEnabled()

    /** Marketing turns on Firebase Analytics. */
    fun isMarketingAccepted(): Boolean = isFirebaseAnalyticsEnabled()

    /** Functional turns on the app's own (Snowplow) tracking. */
    fun isFunctionalAccepted(): Boolean = isSendingTrackingInfoToSnowplowEnabled()

    /** Preferences turns on the Gemius cookies. */
    fun isPreferencesAccepted(): Boolean = isGemiusCookiesEnabled()

    /** Whether the user agreed to be tracked, so the install's real id may be reported. */
    fun hasAcceptedConsent(): Boolean = isSendingTrackingInfoToSnowplowEnabled()

    /** The consent of each service, one per line, as the debug screen shows it. */
    fun consentDescription(): String = listOf(
        "FirebaseAnalytics" to isFirebaseAnalyticsEnabled(),
        "FirebasePerformance" to isFirebasePerformanceEnabled(),
        "GemiusCookies" to isGemiusCookiesEnabled(),
        "SendingTrackingInfoToSnowplow" to isSendingTrackingInfoToSnowplowEnabled(),
        "ExternalWebContent" to isExternalWebContentEnabled(),
        "ConsentDependentBannerAds" to isConsentDependentBannerAdsEnabled(),
    ).joinToString("\n") { (name, accepted) -> "$name: $accepted" }

    /** Runs the ready-state check of the consent manager for the activity, as when it was created. */
    fun attachActivity(activityReference: WeakReference<Activity>) {
        // A cleared reference does nothing. Passing null as the saved state presents the call to
        // the callbacks as a fresh creation.
        activityReference.get()?.let { lifecycleCallbacks.onActivityCreated(it, null) }
    }

    /** The registered lifecycle callbacks already receive the activity's pause; nothing more is done here. */
    open fun onPause(activity: Activity) = Unit

    /** The registered lifecycle callbacks already receive the activity's resume; nothing more is done here. */
    open fun onResume(activity: Activity) = Unit
}
