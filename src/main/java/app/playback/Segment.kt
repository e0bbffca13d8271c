/*
 * Stores playback segments in seconds and converts them to the millisecond times PlaybackSegment
 * uses.
 */
package app.playback

import app.model.PlaybackSegment
import kotlinx.serialization.Serializable

/**
 * One continuous stretch of playing, from [startPosition] seconds into the clip at [startTimestamp] to [position]
 * at [timestamp] (epoch seconds). [ended] marks a segment whose end was never recorded (the app went away while
 * playing): SessionManager.endIncompleteSession closes it with the last stored playback time.
 */
@Serializable
data class Segment(
    val id: String,
    val startPosition: Double,
    val startTimestamp: Double,
    val position: Double? = null,
    val timestamp: Double? = null,
    val ended: Boolean = false,
) {
    /**
     * Timestamps become milliseconds by multiplying by 1000 and truncating, so 1.2345 gives 1234.
     * An open segment with a null timestamp gives a null endTimeUtc, and positions pass through
     * unchanged in seconds, null included.
     */
    fun toSegmentModel(): PlaybackSegment = PlaybackSegment(
        startTimeUtc = (startTimestamp * 1000).toLong(),
        endTimeUtc = timestamp?.let { (it * 1000).toLong() },
        startPos = startPosition,
        endPos = position,
    )
}
