// Stand-in for Firebase Crashlytics (not served here): keeps logs, recorded exceptions and custom keys in memory.
package com.google.firebase.crashlytics

import com.google.firebase.Firebase
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseCrashlytics private constructor() {
    val logs: MutableList<String> = CopyOnWriteArrayList()
    val recordedExceptions: MutableList<Throwable> = CopyOnWriteArrayList()
    val customKeys: MutableMap<String, String> = ConcurrentHashMap()

    fun log(message: String) {
        logs += message
    }

    fun recordException(throwable: Throwable) {
        // Kept here only, while the library uploads it as a non-fatal report.
        recordedExceptions += throwable
    }

    fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
    }

    fun setCustomKey(key: String, value: Long) = setCustomKey(key, value.toString())

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()
