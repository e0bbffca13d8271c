package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Single continuous playback segment.
 *
 * [endTimeUtc] and [endPos] may be null.
 */
@Serializable
@SerialName("io.shortcut.audioanalytics.model.dto.PlaybackSegmentDTO")
data class PlaybackSegment(
    @SerialName("starttime_utc") val startTimeUtc: Long,
    @SerialName("endtime_utc") val endTimeUtc: Long?,
    @SerialName("start_pos") val startPos: Double,
    @SerialName("end_pos") val endPos: Double?,
)
