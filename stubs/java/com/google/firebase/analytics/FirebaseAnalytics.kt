// Stand-in for Firebase Analytics (not served here): keeps logged events and user properties in memory while collection is on.
package com.google.firebase.analytics

import android.os.Bundle
import com.google.firebase.Firebase
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseAnalytics private constructor() {
    class Event(val name: String, val params: Bundle?)

    val events: MutableList<Event> = CopyOnWriteArrayList()
    val userProperties: MutableMap<String, String> = ConcurrentHashMap()

    @Volatile
    var collectionEnabled = true
        private set

    fun logEvent(name: String, params: Bundle?) {
        // Kept in memory and never uploaded, unlike the library.
        if (collectionEnabled) events += Event(name, params)
    }

    fun setUserProperty(name: String, value: String?) {
        if (value == null) userProperties.remove(name) else userProperties[name] = value
    }

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(): FirebaseAnalytics = instance
    }
}

class ParametersBuilder {
    val bundle = Bundle()

    /**
     * Only String values here; the library's builder also takes Long, Double and Bundle.
     */
    fun param(key: String, value: String) = bundle.putString(key, value)
}

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getInstance()

fun FirebaseAnalytics.logEvent(name: String, block: ParametersBuilder.() -> Unit) =
    logEvent(name, ParametersBuilder().apply(block).bundle)
