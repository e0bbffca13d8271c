/*
 * Wraps android.util.Log under the tag AudioAnalytics. Instances come only from create, and the
 * flag can't change afterwards, so a logger made disabled stays silent for log.
 */
package app.logging

import android.util.Log

/** The audio-analytics log: messages only when enabled (the test environment); errors always. */
class Logger private constructor(private val enabled: Boolean) {
    fun log(message: String) {
        if (enabled) Log.d(TAG, message)
    }

    fun error(message: String) {
        Log.e(TAG, message)
    }

    companion object {
        private const val TAG = "AudioAnalytics"

        fun create(enabled: Boolean): Logger = Logger(enabled)
    }
}
