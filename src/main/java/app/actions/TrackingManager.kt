/*
 * Passes tracking calls on to a SnowplowTracker and a GemiusTracker unless the device reports that
 * it runs in Firebase Test Lab. In that case page views and job-ad uploads are skipped and the
 * user agent is null. Each Snowplow call launches a fresh coroutine on Dispatchers.IO, while the
 * Gemius page view is sent on the caller's thread.
 */
package app.actions

import android.content.Context
import android.provider.Settings
import app.auth.AuthManager
import app.auth.ConsentProvider
import app.identity.UserSession
import dk.jp.android.app.JpApplication
import dk.jp.android.entities.capi.article.Article
import app.analytics.BuildInfo
import app.referer.ExternalReferer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

class TrackingManager(
    applicationContext: Context,
    deviceInformationInterface: ConsentProvider,
    authManager: AuthManager,
    consentDependentIdentification: UserSession
) {
    private val adRepository: SnowplowTracker =
        SnowplowTracker(applicationContext, authManager, consentDependentIdentification)
    private val gemiusTracker: GemiusTracker = GemiusTracker(applicationContext, deviceInformationInterface)
    /**
     * Read once at construction from the system setting; only the exact string "true" counts.
     */
    private val isTestLab =
            Settings.System.getString(applicationContext.contentResolver, "firebase.test.lab") == "true"
    /**
     * Passed to every Snowplow call and read when each coroutine runs, not when the tracking call
     * was made.
     */
    private var running = false
    var isRunning: Boolean
        get() = running
        set(value) {
            running = value
        }
    /**
     * Built anew on every read; only the namespace comes from the Snowplow tracker.
     */
    val buildInfo: BuildInfo
        get() = BuildInfo(
                appName = "native-android",
                appVersion = "5.9.3",
                namespace = adRepository.trackerNamespace,
                emmitterVersion = "19825"
        )
    val userAgent: String?
        get() = if (!isTestLab) {
            gemiusTracker.gemiusUserAgent
        } else {
            null
        }

    fun setGemiusCookies(status: Boolean) {
        // Goes through the delegated property, so Gemius user tracking is reconfigured at once,
        // even when the value is unchanged.
        gemiusTracker.enableGemiusCookies = status
    }

    fun uploadJobAdIds(jobAdIds: Set<String>) {
        if (!isTestLab) {
            CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.IO) {
                adRepository.trackJobAdImpression(running, jobAdIds)
            }
        }
    }

    fun trackPageView(
        name: String,
        screenCategory: Int? = null,
        currentArticle: Article? = null,
        pageInfo: ExternalReferer? = null
    ) {
        if (!isTestLab) {
            CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.IO) {
                adRepository.trackScreenView(
                    running,
                    name,
                    screenCategory,
                    currentArticle,
                    pageInfo
                )
            }
            // Gemius also applies its own logging and consent checks inside sendPageView.
            gemiusTracker.sendPageView(JpApplication.applicationContext)
        }
    }
}
