package dk.jp.android.features.elraTro

import android.app.Application
import android.content.Context

interface ElraTroInterface {
    /**
     * Callbacks the application registers so consent handling can follow activity lifecycle
     * events.
     */
    val elraTroActivityLifecycleCallbacks: Application.ActivityLifecycleCallbacks

    /**
     * Signals to the listener that consents are been updated.
     * Register the listener to start receiving updates.
     */
    fun listenToConsentsHaveBeenUpdated(listener: ConsentsHaveBeenUpdatedInterface)

    /**
     * Remember to unregister to AVOID MEMORY LEAKS!
     */
    fun stopListeningToConsentsHaveBeenUpdated(listener: ConsentsHaveBeenUpdatedInterface)

    /**
     * Returns null when no consent string is available; callers must handle that case.
     */
    suspend fun getGDPRConsentString(): String?

    suspend fun isSendingTrackingInfoToSnowplowEnabled(): Boolean?

    suspend fun isFirebasePerformanceEnabled(): Boolean?
    suspend fun isFirebaseAnalyticsEnabled(): Boolean?

    /**
     * Whether consent has been given for external web content.
     */
    suspend fun isExternalWebContentEnabled(): Boolean?

    /**
     * Needs consent to be enabled
     */
    suspend fun isGemiusCookiesEnabled(): Boolean?

    suspend fun showCMP(context: Context)
}
