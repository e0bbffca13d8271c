/*
 * Sets up the application process: the locale is applied to the base context, then startup records
 * a language user property, starts network monitoring, registers consent lifecycle callbacks when
 * a consent object is set, lowers Glide's memory use, reads analytics config from the DI graph and
 * starts ads when enabled. Memory callbacks pass on to Glide, and the companion exposes the
 * application context through a getter captured during construction.
 */
package dk.jp.android.app

import android.content.Context
import android.net.TrafficStats
import app.di.component.AppComponent
import application.BaseApplication
import com.bumptech.glide.Glide
import com.bumptech.glide.MemoryCategory
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.firebase.crashlytics.crashlytics
import consent.BaseElraTro
import dk.jp.common.JPLog
import dk.jp.common.NetworkConnectivityMonitor
import app.res.AuthFlags
import app.actions.CodeThrottle
import app.actions.applyLocaleConfiguration

class JpApplication : BaseApplication() {
    override fun attachBaseContext(base: Context?) {
        // The locale is applied before attaching, so resource lookups through this context use it.
        super.attachBaseContext(base?.applyLocaleConfiguration())
    }

    lateinit var abstractElraTro: BaseElraTro

    /**
     * Gives null instead of throwing when abstractElraTro was never assigned, so consent setup is
     * skipped.
     */
    private val elraTro
        get() = try {
            if (::abstractElraTro.isInitialized) abstractElraTro else null
        } catch (_: Exception) {
            null
        }

    override fun onCreate() {
        Firebase.analytics.setUserProperty("app_language", "da")
        super.onCreate()
        NetworkConnectivityMonitor.registerCallback(this)

        elraTro?.let { elraTro ->
            registerActivityLifecycleCallbacks(elraTro.lifecycleCallbacks())
        }


        Glide.get(this).setMemoryCategory(MemoryCategory.LOW)

        // The app's tracker (Snowplow and Gemius, each set up with its key) comes from the graph.
        (generatedComponent() as AppComponent).getAnalyticsConfig()

        if (AuthFlags.adsEnabled) {
            try {
                MobileAds.initialize(this) {
                    logInitializationStatus(it)
                }
            } catch (t: Exception) {
                // An ads startup failure is only reported to Crashlytics, so the rest of startup
                // still runs.
                JPLog.logException(Firebase.crashlytics, "MobileAds", t.fillInStackTrace(), "initiation failed")
            }
        }

        TrafficStats.setThreadStatsTag(10000)
    }

    override fun onTerminate() {
        // This only removes the registration if lifecycleCallbacks() returns the same object it
        // returned in onCreate.
        elraTro?.let { cm ->
            unregisterActivityLifecycleCallbacks(cm.lifecycleCallbacks())
        }
        super.onTerminate()
    }

    override fun onTrimMemory(level: Int) {
        // Glide trims its caches for the given level before the framework handles it.
        Glide.get(this).trimMemory(level)
        super.onTrimMemory(level)
    }

    override fun onLowMemory() {
        Glide.get(this).clearMemory()

        super.onLowMemory()
    }

    companion object {
        /**
         * Assigned in the instance init block, so reading applicationContext before any instance
         * exists throws UninitializedPropertyAccessException.
         */
        private lateinit var applicationContextGetter: () -> Context

        val codeThrottle = CodeThrottle()

        val applicationContext: Context
            get() = applicationContextGetter()
    }

    init {
        // The lambda defers the read, because the base context is not attached yet while the
        // constructor runs.
        applicationContextGetter = { this.applicationContext }
    }

    fun logInitializationStatus(initializationStatus: InitializationStatus) {
        initializationStatus.run {
            val stringBuilder = StringBuilder("initiation completed, status:")
            // Appends one block with key, description and initialization state for each adapter.
            for ((adapterClass, adapterStatus) in adapterStatusMap) {
                stringBuilder.append(
                    "\nkey=$adapterClass,\nadapterStatusDescription=${adapterStatus.description},"
                            + "\nadapterStatusDescriptionInitializationState=${adapterStatus.initializationState}"
                )
            }
            JPLog.debug("MobileAds", stringBuilder.toString())
        }
    }
}
