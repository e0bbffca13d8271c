/*
 * Decides whether to track again: yes for a missing or changed hash, otherwise only once the new
 * time passes the previous time plus five seconds.
 */
package dk.jp.android.entities

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

data class LastTracked(val hash: Int?, val trackedTime: Duration?) {
    private val lastTrackedTimeWithLeeway = trackedTime?.let {
        trackedTime + 5.seconds
    } ?: 0.seconds
    fun shouldTrack(updatedHash: Int, updatedTrackedTime: Duration): Boolean {
        when {
            hash == null || updatedHash != hash -> return true
        }

        // Same hash tracked at 10s: 15s returns false, 16s returns true.
        if (updatedTrackedTime > lastTrackedTimeWithLeeway)
            return true

        return false
    }
}
