package app.playback

import kotlinx.serialization.Serializable

/** The last known playback point: [position] seconds into the clip at [ms] (epoch milliseconds). */
@Serializable
data class PlaybackTime(
    val position: Double,
    val ms: Long,
)
