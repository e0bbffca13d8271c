/*
 * Manages Usercentrics consent for the app: it starts the SDK in the background, shows the
 * first-layer consent banner, and keeps per-feature consent flags in a private SharedPreferences
 * file. Each isXEnabled check reads its stored flag as a TriState through getValue and reduces it
 * to a Boolean. Both a banner answer and the creation of ArticleListActivity when no consent needs
 * collecting lead to updateUserConsents, which fetches the SDK's consents and services and hands
 * them to updateConsents. When the SDK fails to become ready, handleLoadFailure passes control to
 * loadWithRetry, and retryStatus limits how many times it runs initialisation again. Observers are
 * held weakly and are called on the IO dispatcher from notifyConsentsUpdated.
 */
package consent

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.edit
import androidx.core.content.res.ResourcesCompat
import app.BuildConfig
import app.res.R
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.usercentrics.sdk.UsercentricsReadyStatus
import com.usercentrics.sdk.UsercentricsServiceConsent
import com.usercentrics.sdk.v2.settings.data.UsercentricsService
import com.usercentrics.sdk.errors.UsercentricsError
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.elraTro.ConsentsHaveBeenUpdatedInterface
import dk.jp.common.JPLog
import dk.jp.common.NetworkConnectivityMonitor
import com.usercentrics.sdk.BannerSettings
import com.usercentrics.sdk.FirstLayerStyleSettings
import com.usercentrics.sdk.GeneralStyleSettings
import com.usercentrics.sdk.HeaderImageSettings
import com.usercentrics.sdk.SectionAlignment
import com.usercentrics.sdk.TitleSettings
import com.usercentrics.sdk.Usercentrics
import com.usercentrics.sdk.UsercentricsBanner
import com.usercentrics.sdk.UsercentricsConsentUserResponse
import com.usercentrics.sdk.UsercentricsImage
import consent.BaseElraTro
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import app.actions.AppDispatchers
import app.actions.PreferenceRepository
import app.actions.TriState
import app.actions.toBoolean
import app.actions.toTriState
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume

class UsercentricsConsentManager(context: Context?) : BaseElraTro(context) {
    /**
     * Counts the attempts loadWithRetry has made. Only a forced showCMP resets it to zero, so the
     * limit holds across all failure paths until the user opens the consent manager directly.
     */
    internal val retryStatus: MutableStateFlow<Int> = MutableStateFlow(0)

    /**
     * Kotlin runs initialisers and init blocks in declaration order, so this runs before
     * preferences and observers below are assigned. initialize only launches a coroutine here and
     * does not touch them directly.
     */
    init {
        initialize(context)
    }

    /**
     * Null when no context was given. Then every setter does nothing and every getter reports
     * TriState.UNINITIALIZED.
     */
    private val preferences: SharedPreferences? = context?.getSharedPreferences("UsercentricsElraTro", Context.MODE_PRIVATE)
    /**
     * Collections.synchronizedCollection uses the collection itself as its lock, so the
     * synchronized(observers) blocks below share that lock. Iterating needs that manual lock. Weak
     * references keep registration from holding observers in memory.
     */
    internal val observers: MutableCollection<WeakReference<ConsentsHaveBeenUpdatedInterface>> = Collections.synchronizedCollection(mutableListOf())

    companion object {
        private const val LOG_TAG = "UsercentricsElraTro"

        // Preference keys
        private const val FIREBASE_ANALYTICS = "FirebaseAnalytics"
        private const val FIREBASE_PERFORMANCE = "FirebasePerformance"
        private const val GEMIUS_COOKIES = "GemiusCookies"
        private const val SENDING_TRACKING_INFO_TO_SNOWPLOW = "SendingTrackingInfoToSnowplow"
        private const val EXTERNAL_WEB_CONTENT = "ExternalWebContent"
        private const val CONSENT_DEPENDENT_BANNER_ADS = "ConsentDependentBannerAds"

        // Number of load attempts in [loadWithRetry] before further attempts are only logged.
        private const val MAXIMUM_NUMBER_OF_RETRIES = 2
    }

    /**
     * Suspends until Usercentrics.isReady calls back on either path. With the SDK disabled, it
     * returns at once with the flag's value in the text.
     */
    override suspend fun getGdprConsentString(): String = withContext(Dispatchers.IO) {
        val usercentricsEnabled = BuildConfig.usercentricsEnabled
        if (usercentricsEnabled) {
            // On failure the text is only the heading. `orEmpty` turns a null reference value
            // into an empty string.
            suspendCancellableCoroutine<String> { continuation ->
                val consentInformation = Ref.ObjectRef<String>().apply { element = "Consent information:" }
                JPLog.debug(LOG_TAG, "getGDPRConsentString() before Usercentrics.isReady")
                Usercentrics.isReady(
                    // Once ready, the consent flags, categories, services and consents are appended.
                    ReadyStatusListener(this@withContext, continuation, consentInformation, this@UsercentricsConsentManager),
                    {
                        continuation.resume(consentInformation.element.orEmpty())
                    }
                )
            }
        } else {
            "BuildConfig.usercentricsEnabled: $usercentricsEnabled"
        }
    }
    /**
     * Stores the TriState as a plain boolean through toBoolean. Once any setter has run, the key
     * exists, so getValue no longer reports UNINITIALIZED for it.
     */
    internal fun setFirebaseAnalytics(value: TriState) {
        preferences?.edit {
            putBoolean(FIREBASE_ANALYTICS, value.toBoolean())
        }
    }
    /**
     * Each isXEnabled below follows this pattern: it reads the stored TriState, reduces it with
     * toBoolean, and logs both the raw and the resulting value.
     */
    override fun isFirebaseAnalyticsEnabled(): Boolean = getFirebaseAnalytics().let { analytics ->
        val enabled = analytics.toBoolean()
        JPLog.debug(LOG_TAG, "checking isFirebaseAnalyticsEnabled(): $analytics, handled as $enabled")
        enabled
    }
    internal fun setFirebasePerformance(value: TriState) {
        preferences?.edit {
            putBoolean(FIREBASE_PERFORMANCE, value.toBoolean())
        }
    }
    override fun isFirebasePerformanceEnabled(): Boolean = getFirebasePerformance().let { performance ->
        val enabled = performance.toBoolean()
        JPLog.debug(LOG_TAG, "checking isFirebasePerformanceEnabled(): $performance, handled as $enabled")
        enabled
    }
    internal fun setGemiusCookies(value: TriState) {
        preferences?.edit {
            putBoolean(GEMIUS_COOKIES, value.toBoolean())
        }
    }
    override fun isGemiusCookiesEnabled(): Boolean = getGemiusCookies().let { cookies ->
        val enabled = cookies.toBoolean()
        JPLog.debug(LOG_TAG, "checking isGemiusCookiesEnabled(): $cookies, handled as $enabled")
        enabled
    }
    internal fun setSendingTrackingInfoToSnowplow(value: TriState) {
        preferences?.edit {
            putBoolean(SENDING_TRACKING_INFO_TO_SNOWPLOW, value.toBoolean())
        }
    }
    override fun isSendingTrackingInfoToSnowplowEnabled(): Boolean = getSendingTrackingInfoToSnowplow().let { tracking ->
        val enabled = tracking.toBoolean()
        JPLog.debug(LOG_TAG, "checking isSendingTrackingInfoToSnowplowEnabled(): $tracking, handled as $enabled")
        enabled
    }
    internal fun setExternalWebContent(value: TriState) {
        preferences?.edit {
            putBoolean(EXTERNAL_WEB_CONTENT, value.toBoolean())
        }
    }
    override fun isExternalWebContentEnabled(): Boolean = getExternalWebContent().let { content ->
        val enabled = content.toBoolean()
        JPLog.debug(LOG_TAG, "checking isExternalWebContentEnabled(): $content, handled as $enabled")
        enabled
    }
    internal fun setConsentDependentBannerAds(value: TriState) {
        preferences?.edit {
            putBoolean(CONSENT_DEPENDENT_BANNER_ADS, value.toBoolean())
        }
    }
    override fun isConsentDependentBannerAdsEnabled(): Boolean = getConsentDependentBannerAds().let { ads ->
        val enabled = ads.toBoolean()
        JPLog.debug(LOG_TAG, "checking isConsentDependentBannerAdsEnabled(): $ads, handled as $enabled")
        enabled
    }

    override fun showConsentManager(contextReference: WeakReference<Context>) {
        showCMP(contextReference, true)
    }

    /**
     * Only onActivityCreated does work, and only for ArticleListActivity with the SDK enabled. The
     * other callbacks are no-ops.
     */
    override fun createActivityLifecycleCallbacks(): Application.ActivityLifecycleCallbacks {
        return object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity is ArticleListActivity && BuildConfig.usercentricsEnabled) {
                    JPLog.debug(LOG_TAG, "ActivityLifecycleCallbacks before Usercentrics.isReady")
                    Usercentrics.isReady(
                        {
                            // When the SDK says consent must still be collected, the banner is
                            // shown. Otherwise the consents already given are reloaded into
                            // preferences.
                            if (it.shouldCollectConsent) {
                                JPLog.debug(LOG_TAG, "ActivityLifecycleCallbacks before usercentricsIsReadySoShowCMP")
                                // Not forced, so a launch-time failure keeps the current retry
                                // count instead of resetting it.
                                CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.Main) {
                                    showCMP(WeakReference(activity), false)
                                }
                            } else {
                                JPLog.debug(LOG_TAG, "ActivityLifecycleCallbacks before updateUserConsentsAndInformObserversForConsentsHaveBeenUpdated()")
                                updateUserConsents()
                            }
                        }, {
                            CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.IO) {
                                // Both callbacks are empty, so a retry here only runs
                                // initialisation again and never shows the banner afterwards.
                                handleLoadFailure(it, {}, {})
                            }
                        }
                    )
                }
            }

            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityResumed(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        }
    }

    /**
     * Does nothing for a null context or a disabled SDK. Otherwise it starts InitLaunchCoroutine
     * in the application scope and returns before that work finishes.
     */
    internal fun initialize(context: Context?) {
        context?.let {
            if (BuildConfig.usercentricsEnabled) {
                AppDispatchers.applicationScope(context).launch(Dispatchers.IO) {
                    InitLaunchCoroutine(context, this@UsercentricsConsentManager).invoke(this)
                }
            }
        }
    }

    private fun getFirebaseAnalytics(): TriState = getValue(preferences, FIREBASE_ANALYTICS)
    private fun getFirebasePerformance(): TriState = getValue(preferences, FIREBASE_PERFORMANCE)
    private fun getGemiusCookies(): TriState = getValue(preferences, GEMIUS_COOKIES)
    private fun getSendingTrackingInfoToSnowplow(): TriState = getValue(preferences, SENDING_TRACKING_INFO_TO_SNOWPLOW)
    private fun getExternalWebContent(): TriState = getValue(preferences, EXTERNAL_WEB_CONTENT)
    private fun getConsentDependentBannerAds(): TriState = getValue(preferences, CONSENT_DEPENDENT_BANNER_ADS)

    /**
     * Returns TriState.UNINITIALIZED in three cases: no preferences, the key was never written, or
     * reading it failed.
     */
    private fun getValue(preferences: SharedPreferences?, key: String): TriState {
        return preferences?.let {
            return@let try {
                // The contains check separates "never set" from a stored false, because getBoolean
                // alone would return the default false for both.
                if (preferences.contains(key)) {
                    preferences.getBoolean(key, false).toTriState()
                } else {
                    TriState.UNINITIALIZED
                }
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, LOG_TAG, e.fillInStackTrace())
                TriState.UNINITIALIZED
            }
        } ?: TriState.UNINITIALIZED
    }

    /**
     * Fire-and-forget: it returns before anything is fetched, and callers get no signal when
     * storing finishes.
     */
    internal fun updateUserConsents() {
        CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.IO) {
            fetchAndStoreConsentsAsync()
        }
    }

    /**
     * Marks consents as updated in the app preferences, then calls each live observer. The launch
     * inside the lock only schedules the calls, so observer code runs later on IO without holding
     * the lock.
     */
    fun notifyConsentsUpdated() {
        CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.Main) {
            context?.let {
                PreferenceRepository(it).preferences().setConsentsUpdated(true)
            }
            synchronized(observers) {
                observers.forEach {
                    // Entries whose observer has been garbage-collected are skipped here but stay
                    // in the collection.
                    it.get()?.let { consentsHaveBeenUpdatedInterface ->
                        launch(Dispatchers.IO) {
                            consentsHaveBeenUpdatedInterface.handleConsentUpdate()
                        }
                    }
                }
            }
        }
    }

    /**
     * No duplicate check: adding the same observer twice makes it receive two calls per
     * notification until it is removed.
     */
    override fun addObserver(consentsHaveBeenUpdatedInterface: ConsentsHaveBeenUpdatedInterface) {
        synchronized(observers) {
            observers.add(WeakReference(consentsHaveBeenUpdatedInterface))
        }
    }

    override fun removeObserver(consentsHaveBeenUpdatedInterface: ConsentsHaveBeenUpdatedInterface) {
        // Entries whose observer has been collected never match and so are not removed here.
        synchronized(observers) {
            // WeakReference has identity equality, so match on the referenced observer
            observers.removeAll { it.get() === consentsHaveBeenUpdatedInterface }
        }
    }

    /**
     * Returns two empty lists, (consents, services), when the SDK is disabled, when it fails to
     * become ready, or when isReady throws. Callers cannot tell these cases from "no data".
     */
    internal suspend fun fetchConsentData(): Pair<List<UsercentricsServiceConsent>, List<UsercentricsService>> = withContext(Dispatchers.IO) {
        if (BuildConfig.usercentricsEnabled) {
            // Every path resumes the continuation exactly once. This includes a throw from
            // `Usercentrics.isReady`, so the caller never stays suspended.
            suspendCancellableCoroutine<Pair<List<UsercentricsServiceConsent>, List<UsercentricsService>>> { continuation ->
                try {
                    JPLog.debug(LOG_TAG, "getUsercentricsConsentData() before Usercentrics.isReady")
                    Usercentrics.isReady({
                        // The stored consents and the CMP services.
                        ConsentDataFetcher(continuation).fetch()
                    }, {
                        continuation.resume(Pair(emptyList(), emptyList()))
                    })
                } catch (e: Exception) {
                    JPLog.logException(Firebase.crashlytics, LOG_TAG, e)
                    continuation.resume(Pair(emptyList(), emptyList()))
                }
            }
        } else {
            Pair(emptyList(), emptyList())
        }
    }

    /**
     * True when every service of the category [serviceId] (a category slug) is consented to.
     */
    suspend fun updateConsentData(serviceId: String, consentData: Pair<List<*>, List<UsercentricsService>>): Boolean = withContext(Dispatchers.IO) {
        // The cast throws ClassCastException if the invoked block does not return a Boolean.
        ServiceFilterCoroutine(consentData, this@UsercentricsConsentManager, serviceId).invoke(this) as Boolean
    }

    /**
     * True when the service with the template id [serviceId] is consented to.
     */
    suspend fun applyServiceConsents(serviceId: String, consents: List<*>): Boolean = withContext(Dispatchers.IO) {
        ServiceSetCoroutine(serviceId, this@UsercentricsConsentManager, consents).invoke(this) as Boolean
    }

    /**
     * UpdateConsentsContinuation serves as the suspend block, so this suspends until it has run on
     * IO.
     */
    suspend fun updateConsents(consents: Pair<List<*>, List<UsercentricsService>>) {
        withContext(Dispatchers.IO, UpdateConsentsContinuation(consents, this))
    }

    /**
     * Logs the SDK error first, so every load failure is recorded even after retries are used up.
     */
    internal suspend fun handleLoadFailure(
        error: UsercentricsError,
        onLoadError: suspend () -> Unit,
        onLoadCompleted: suspend () -> Unit,
    ) {
        withContext(Dispatchers.IO) {
            JPLog.logException(Firebase.crashlytics, LOG_TAG, error)
            loadWithRetry(onLoadError, onLoadCompleted)
        }
    }

    internal suspend fun loadWithRetry(
        onLoadError: suspend () -> Unit,
        onLoadCompleted: suspend () -> Unit,
    ) = withContext(Dispatchers.Default) {
        // Returns without counting an attempt, so being offline does not use up retries.
        if (!BuildConfig.usercentricsEnabled || !NetworkConnectivityMonitor.isConnected()) {
            return@withContext
        }
        // Crashlytics lookup can throw if Firebase is not set up. Null is then passed on to
        // logException.
        val crashlytics = try {
            Firebase.crashlytics
        } catch (e: Exception) {
            null
        }
        // Worked example with a limit of 2: a count of 0 makes it 1 and retries, 1 makes it 2 and
        // retries, and at 2 every further failure is only logged.
        if (retryStatus.value < MAXIMUM_NUMBER_OF_RETRIES) {
            retryStatus.value = retryStatus.value + 1
            try {
                // initialize only launches its work, so onLoadCompleted runs before initialisation
                // has actually finished.
                initialize(context)
                onLoadCompleted()
            } catch (e: Exception) {
                JPLog.logException(crashlytics, LOG_TAG, e)
            } finally {
                // Runs on every attempt, after success as well as after an exception from
                // initialize or onLoadCompleted.
                onLoadError()
            }
        } else {
            // Nothing here resets the counter, so this branch repeats on each failure until a
            // forced showCMP sets it back to 0.
            JPLog.logException(crashlytics, LOG_TAG, IllegalStateException("Usercentrics failed to load, retryStatus: ${retryStatus.value}, MAXIMUM_NUMBER_OF_RETRIES: $MAXIMUM_NUMBER_OF_RETRIES").fillInStackTrace())
        }
    }

    /**
     * Show the first layer banner.
     *
     * Once the banner has been answered, the user consents are updated.
     */
    internal fun showFirstLayer(contextReference: WeakReference<Context>) {
        if (!BuildConfig.usercentricsEnabled) {
            return
        }

        try {
            // Returns quietly once the context has been collected, for example after the activity
            // is gone.
            val context: Context = contextReference.get() ?: return
            val logoDrawable = AppCompatResources.getDrawable(context, R.drawable.toolbar_image)
            var logo: UsercentricsImage? = logoDrawable?.let { UsercentricsImage.ImageDrawable(logoDrawable) }
            // Without the toolbar drawable there is no header image and no general logo. The
            // banner is still shown.
            val imageConfig = logo?.let {
                // A missing or non-float dimension resource is logged and leaves the image size
                // null instead of aborting the banner.
                val imageSize: Float? = try {
                    ResourcesCompat.getFloat(context.resources, R.dimen.usercentrics_image_height)
                } catch (e: Exception) {
                    JPLog.logException(Firebase.crashlytics, LOG_TAG, e, "")
                    null
                }
                HeaderImageSettings.LogoSettings(logo, SectionAlignment.CENTER, imageSize)
            }
            val headerTitleMobile = TitleSettings(SectionAlignment.CENTER)
            val headerMobile = FirstLayerStyleSettings(headerTitleMobile, imageConfig, null, null, null, null, null, null)
            val layoutMobile = GeneralStyleSettings(null, null, null, null, null, null, null, null, logo, null, null)
            val uiConfigMobile = BannerSettings(layoutMobile, headerMobile, null, null)
            val consentManager = UsercentricsBanner(context, uiConfigMobile)
            try {
                // The inner catch logs a failure to show the banner itself. The outer one covers
                // building its settings.
                consentManager.showFirstLayer {
                    onFirstLayerConsentsUpdated(it)
                }
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, LOG_TAG, e)
            }
        } catch (e: Exception) {
            JPLog.logException(Firebase.crashlytics, LOG_TAG, e)
        }
    }

    /**
     * The response, even a null one, is ignored. updateUserConsents reads the current consents
     * from the SDK again instead.
     */
    private fun onFirstLayerConsentsUpdated(result: UsercentricsConsentUserResponse?) {
        JPLog.debug(LOG_TAG, "usercentricsIsReadySoShowCMP showFirstLayer before updateUserConsentsAndInformObserversForConsentsHaveBeenUpdated()")
        updateUserConsents()
    }

    /**
     * Shows the consent manager once Usercentrics is ready.
     *
     * When [force] is set, the retry counter is reset first.
     */
    internal fun showCMP(contextReference: WeakReference<Context>, force: Boolean) {
        if (!BuildConfig.usercentricsEnabled) {
            return
        }
        // A forced call, made when the user opens the consent manager, grants a fresh set of
        // retries.
        if (force) {
            retryStatus.value = 0
        }
        JPLog.debug(LOG_TAG, "showCMP before Usercentrics.isReady")
        Usercentrics.isReady({
            JPLog.debug(LOG_TAG, "showCMP before usercentricsIsReadySoShowCMP")
            // The banner is UI, so it is shown on the main dispatcher, not on the thread that
            // delivered the ready callback.
            CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.Main) {
                showFirstLayer(contextReference)
            }
        }, {
            CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.IO) {
                // Trace for a forced call when the SDK keeps failing: the count goes 0 to 1 and
                // showCMP runs again, then 1 to 2 and it runs again, then the third failure is
                // only logged. That gives three isReady calls in total.
                handleLoadFailure(it, {}, { showCMP(contextReference, false) })
            }
        })
    }

    /**
     * Suspends until both the fetch and updateConsents have finished. When the SDK is disabled or
     * not ready, updateConsents receives two empty lists.
     */
    internal suspend fun fetchAndStoreConsentsAsync() {
        return withContext(Dispatchers.IO) {
            updateConsents(fetchConsentData())
        }
    }

    /**
     * True when each of the selected template ids has a consent given in [consents].
     */
    suspend fun applyConsentChanges(selectedTemplateIds: Set<String>, consents: List<*>): Boolean = withContext(Dispatchers.IO) {
        JPLog.debug(LOG_TAG, "applyConsentChanges(): userConsentsInput: $selectedTemplateIds")
        // Elements of consents that are not UsercentricsServiceConsent are dropped before the
        // check.
        ServiceConsentCheck(selectedTemplateIds, consents.filterIsInstance<UsercentricsServiceConsent>()).check()
    }
}
