/*
 * A process-wide singleton that measures time in the background with the monotonic
 * elapsed-realtime clock. It expects onPause before onResume, and shouldUpdate reads the span that
 * the last onResume computed.
 */
package util

import android.os.SystemClock

/**
 * Remembers when the main screen went to the background, so that on return the content is
 * refreshed only after it has been away for a while.
 */
object AutoUpdateHelper {
    private const val UPDATE_AFTER_MILLIS = 10 * 60 * 1000L

    private var pausedAt: Long? = null
    private var awayMillis = 0L

    fun onPause() {
        pausedAt = SystemClock.elapsedRealtime()
    }

    fun onResume() {
        // With no earlier onPause the away time is zero, so shouldUpdate stays false.
        awayMillis = pausedAt?.let { SystemClock.elapsedRealtime() - it } ?: 0L
        pausedAt = null
    }

    fun shouldUpdate(): Boolean = awayMillis >= UPDATE_AFTER_MILLIS
}
