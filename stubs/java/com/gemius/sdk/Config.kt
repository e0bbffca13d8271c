// Stand-in for the Gemius SDK public API (not served here): global SDK settings (app info, logging, user tracking) and the SDK user agent.
package com.gemius.sdk

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper

object Config {
    @Volatile
    var appName: String? = null
        private set
    @Volatile
    var appVersion: String? = null
        private set
    @Volatile
    private var loggingEnabled = false
    @Volatile
    var userTrackingEnabled = false
        private set
    @Volatile
    var applicationContext: Context? = null
        private set

    @JvmStatic
    fun init(context: Context) {
        applicationContext = context.applicationContext
    }

    @JvmStatic
    fun setAppInfo(name: String, version: String) {
        appName = name
        appVersion = version
    }

    @JvmStatic
    fun setLoggingEnabled(enabled: Boolean) {
        loggingEnabled = enabled
    }

    @JvmStatic
    fun isLoggingEnabled() = loggingEnabled

    @JvmStatic
    fun setUserTrackingEnabled(enabled: Boolean) {
        userTrackingEnabled = enabled
    }

    /** Hands the user agent the SDK sends with, on the main thread. */
    @JvmStatic
    fun getSdkUserAgent(context: Context, callback: (String?) -> Unit) {
        val agent = "GemiusSDK ${appName ?: context.packageName}/${appVersion ?: "0"} (Android ${Build.VERSION.RELEASE})"
        Handler(Looper.getMainLooper()).post { callback(agent) }
    }
}
