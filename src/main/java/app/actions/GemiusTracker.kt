/*
 * Configures the Gemius audience SDK at construction and sends full page-view events through it.
 * Setup runs only when ColorAndHostParser.lookup yields a script identifier; it then turns on SDK
 * logging per isGemiusEnabled, applies the tracking settings and fetches the SDK user agent
 * asynchronously. Assigning enableGemiusCookies reruns the tracking settings with the new value,
 * and page views go out only while SDK logging is on and a consent choice has been made.
 */
package app.actions

import android.content.Context
import text.ColorAndHostParser
import app.auth.ConsentProvider
import app.res.AuthFlags
import com.gemius.sdk.Config
import com.gemius.sdk.audience.AudienceConfig
import com.gemius.sdk.audience.AudienceEvent
import com.gemius.sdk.audience.BaseEvent
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.android.app.JpApplication
import dk.jp.common.JPLog

class GemiusTracker(applicationContext: Context, private val deviceInformationInterface: ConsentProvider) {

    /**
     * Stays null until the SDK's asynchronous user-agent callback delivers a non-null value; a
     * null delivery leaves the previous value in place.
     */
    var gemiusUserAgent: String? = null
        private set

    /**
     * Initialised before the init block runs, so the first configuration passes false; each later
     * assignment triggers reapplyConfig.
     */
    var enableGemiusCookies: Boolean by CookiePreferenceObserver(false, this)

    init {
        try {
            val gemiusEnabled = isGemiusEnabled()
            val key = ColorAndHostParser.lookup("coVArU7tq8FvNQU5INxpF8V37DQ1gyx9Okx87mV9FiP.v7")
            if (key != null) {
                Config.init(applicationContext)

                Config.setAppInfo(JpApplication.applicationContext.packageName, "5.9.3")

                // Output logs of communication with the Gemius servers
                Config.setLoggingEnabled(gemiusEnabled)

                // Pass the script identifier to the Gemius configuration
                configureUserTracking()

                Config.getSdkUserAgent(JpApplication.applicationContext) {
                    userAgent -> setGemiusUserAgent(userAgent)
                }
            } else {
                // Without a script identifier, logging stays off, and that also keeps sendPageView
                // from sending anything.
                Config.setLoggingEnabled(false)
            }
        } catch (e: Exception) {
            // Any setup exception is only logged to Crashlytics; the tracker is still constructed.
            JPLog.logException(Firebase.crashlytics, logTag(), e.fillInStackTrace(), "initiation failed")
        }
    }

    private fun setGemiusUserAgent(userAgent: String?) {
        if (userAgent != null) gemiusUserAgent = userAgent
    }

    fun reapplyConfig() {
        configureUserTracking()
    }

    private fun isGemiusEnabled() =
            AuthFlags.defaultFlag04 &&
            !("coVArU7tq8FvNQU5INxpF8V37DQ1gyx9Okx87mV9FiP.v7".isBlank())

    private fun configureUserTracking() {
        // A null lookup result skips the whole step, so neither the script identifier nor the
        // user-tracking flag is updated.
        ColorAndHostParser.lookup("coVArU7tq8FvNQU5INxpF8V37DQ1gyx9Okx87mV9FiP.v7")?.let {
            AudienceConfig.getSingleton().apply {
                // The hit collector is a setting (system property "gemius.hitcollector"); runs here point it at this machine.
                setHitCollectorHost(System.getProperty("gemius.hitcollector", "https://gadk.hit.gemius.pl"))
                setScriptIdentifier(it)
            }

            try {
                // Enable collecting user identifiers by tracker
                Config.setUserTrackingEnabled(enableGemiusCookies)
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, logTag(), e.fillInStackTrace())
            }
        }
    }

    fun sendPageView(applicationContext: Context) {
        try {
            // In this class SDK logging is switched on only in init, when the identifier was found
            // and isGemiusEnabled held, so the same condition gates page views here.
            if (Config.isLoggingEnabled() && deviceInformationInterface.hasConsentBeenChosen()) {
                AudienceEvent(applicationContext).apply {
                    eventType = BaseEvent.EventType.FULL_PAGEVIEW
                    sendEvent()
                }
            }
        } catch (e: Exception) {
            JPLog.logException(Firebase.crashlytics, logTag(), e.fillInStackTrace())
        }
    }
}
