/*
 * Chooses, on every call, between a mocked consent answer and the answers of a real Usercentrics
 * consent manager, based on the current AuthState.mockedConsentState(). In REAL_STATE, each
 * consent query, observer call, consent screen request and activity lifecycle event is forwarded
 * to realConsentManager. In any other mode, a mode that names one consent turns just that flag on
 * and the rest off, and forwarding calls do nothing. The mode is read afresh each time rather than
 * cached, so switching it takes effect on the next call.
 */
package elratro

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import consent.BaseElraTro
import loginstate.AuthState
import loginstate.ConsentMockMode
import dk.jp.android.features.elraTro.ConsentsHaveBeenUpdatedInterface
import dk.jp.common.JPLog
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import consent.UsercentricsConsentManager

/** [BaseElraTro] implementation that allows for mocked consent state. */
class ElraTroAdapter(
    applicationContext: Context,
    private val realConsentManager: UsercentricsConsentManager? = null,
) : BaseElraTro(applicationContext) {
    /**
     * A new callbacks object is built on each call; BaseElraTro.lifecycleCallbacks() keeps one, so
     * registering and unregistering use the same instance.
     */
    override fun createActivityLifecycleCallbacks(): Application.ActivityLifecycleCallbacks =
            object : Application.ActivityLifecycleCallbacks {
                // Every lifecycle event follows the same pattern: in REAL_STATE it asks the real
                // manager for a callbacks object and forwards the event to it; in mock modes, or
                // when no real manager was given, the event is dropped.
                override fun onActivityCreated(
                    activity: Activity,
                    savedInstanceState: Bundle?,
                ) {
                    if (AuthState.mockedConsentState() == ConsentMockMode.REAL_STATE) {
                        realConsentManager?.createActivityLifecycleCallbacks()?.onActivityCreated(
                            activity,
                            savedInstanceState,
                        )
                    }
                }

                override fun onActivityDestroyed(activity: Activity) {
                    if (AuthState.mockedConsentState() == ConsentMockMode.REAL_STATE) {
                        realConsentManager?.createActivityLifecycleCallbacks()?.onActivityDestroyed(
                            activity,
                        )
                    }
                }

                override fun onActivityPaused(activity: Activity) {
                    if (AuthState.mockedConsentState() == ConsentMockMode.REAL_STATE) {
                        realConsentManager?.createActivityLifecycleCallbacks()?.onActivityPaused(activity)
                    }
                }

                override fun onActivityResumed(activity: Activity) {
                    if (AuthState.mockedConsentState() == ConsentMockMode.REAL_STATE) {
                        realConsentManager?.createActivityLifecycleCallbacks()?.onActivityResumed(activity)
                    }
                }

                // The outState bundle is handed through unchanged, so the real manager's callbacks
                // write into the same bundle the system saves.
                override fun onActivitySaveInstanceState(
                    activity: Activity,
                    outState: Bundle,
                ) {
                    if (AuthState.mockedConsentState() == ConsentMockMode.REAL_STATE) {
                        realConsentManager?.createActivityLifecycleCallbacks()
                            ?.onActivitySaveInstanceState(activity, outState)
                    }
                }

                override fun onActivityStarted(activity: Activity) {
                    if (AuthState.mockedConsentState() == ConsentMockMode.REAL_STATE) {
                        realConsentManager?.createActivityLifecycleCallbacks()?.onActivityStarted(activity)
                    }
                }

                override fun onActivityStopped(activity: Activity) {
                    if (AuthState.mockedConsentState() == ConsentMockMode.REAL_STATE) {
                        realConsentManager?.createActivityLifecycleCallbacks()?.onActivityStopped(activity)
                    }
                }
            }

    /**
     * Runs on Dispatchers.IO and always yields a string: the real GDPR consent string in
     * REAL_STATE, otherwise a label naming the mode, e.g. mode GEMIUS gives "Mocked consent state
     * == GEMIUS".
     */
    override suspend fun getGdprConsentString(): String =
        withContext(Dispatchers.IO) {
            try {
                if (AuthState.mockedConsentState() == ConsentMockMode.REAL_STATE) {
                    realConsentManager?.getGdprConsentString()
                } else {
                    // The elvis also covers REAL_STATE with no real manager or a null result from
                    // it, which gives "Mocked consent state == REAL_STATE".
                    null
                } ?: "Mocked consent state == ${AuthState.mockedConsentState().name}"
            } catch (e: Exception) {
                // Any Exception from the mode lookup or the real manager is logged to Crashlytics
                // under the tag MockElraTro and replaced by a fixed error text, so an Exception
                // never reaches the caller.
                JPLog.logException(
                    Firebase.crashlytics,
                    "MockElraTro",
                    e,
                )
                "Error retrieving consent string"
            }
        }

    /**
     * Each consent flag follows one rule: its own mock mode forces true, REAL_STATE asks the real
     * manager (false if none is set), and every other mode gives false; e.g. under
     * FIREBASE_ANALYTICS this returns false while isFirebaseAnalyticsEnabled returns true.
     */
    override fun isConsentDependentBannerAdsEnabled(): Boolean =
        when (AuthState.mockedConsentState()) {
            ConsentMockMode.CONSENT_DEPENDENT_BANNER_ADS -> true
            ConsentMockMode.REAL_STATE -> realConsentManager?.isConsentDependentBannerAdsEnabled() ?: false
            else -> false
        }

    override fun isExternalWebContentEnabled(): Boolean =
        when (AuthState.mockedConsentState()) {
            ConsentMockMode.EXTERNAL_WEB_CONTENT -> true
            ConsentMockMode.REAL_STATE -> realConsentManager?.isExternalWebContentEnabled() ?: false
            else -> false
        }

    override fun isFirebaseAnalyticsEnabled(): Boolean =
        when (AuthState.mockedConsentState()) {
            ConsentMockMode.FIREBASE_ANALYTICS -> true
            ConsentMockMode.REAL_STATE -> realConsentManager?.isFirebaseAnalyticsEnabled() ?: false
            else -> false
        }

    override fun isFirebasePerformanceEnabled(): Boolean =
        when (AuthState.mockedConsentState()) {
            ConsentMockMode.FIREBASE_PERFORMANCE -> true
            ConsentMockMode.REAL_STATE -> realConsentManager?.isFirebasePerformanceEnabled() ?: false
            else -> false
        }

    override fun isGemiusCookiesEnabled(): Boolean =
        when (AuthState.mockedConsentState()) {
            ConsentMockMode.GEMIUS -> true
            ConsentMockMode.REAL_STATE -> realConsentManager?.isGemiusCookiesEnabled() ?: false
            else -> false
        }

    override fun isSendingTrackingInfoToSnowplowEnabled(): Boolean =
        when (AuthState.mockedConsentState()) {
            ConsentMockMode.SNOWPLOW -> true
            // A missing real manager in REAL_STATE counts as no consent, as for the other flags.
            ConsentMockMode.REAL_STATE -> realConsentManager?.isSendingTrackingInfoToSnowplowEnabled() ?: false
            else -> false
        }

    /**
     * Observers are registered with the real manager only in REAL_STATE; in a mock mode the
     * observer is not kept anywhere, so it gets no updates even after the mode switches back.
     */
    override fun addObserver(consentsHaveBeenUpdatedInterface: ConsentsHaveBeenUpdatedInterface) {
        if (AuthState.mockedConsentState() == ConsentMockMode.REAL_STATE) {
            realConsentManager?.addObserver(consentsHaveBeenUpdatedInterface)
        }
    }

    /**
     * In mock modes the consent screen is not shown at all.
     */
    override fun showConsentManager(contextReference: WeakReference<Context>) {
        if (AuthState.mockedConsentState() == ConsentMockMode.REAL_STATE) {
            realConsentManager?.showConsentManager(contextReference)
        }
    }

    /**
     * Removal is forwarded only if the mode is REAL_STATE at the time of this call, whatever the
     * mode was when the observer was added.
     */
    override fun removeObserver(consentsHaveBeenUpdatedInterface: ConsentsHaveBeenUpdatedInterface) {
        if (AuthState.mockedConsentState() == ConsentMockMode.REAL_STATE) {
            realConsentManager?.removeObserver(consentsHaveBeenUpdatedInterface)
        }
    }
}
