/*
 * Room row storing one podcast episode's metadata and playback state, keyed by episode id.
 */
package app.storage.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * This entity has no expirationTime. position is a millisecond offset, as read by positionMillis.
 */
@Entity(tableName="podcasts")
data class PodcastEntity (
    @PrimaryKey val episodeId: String,
    val title: String,
    val description: String?,
    val showId: String,
    val playbackUrl: String,
    val imageUrl: String,
    val duration: Long,
    val position: Long
)
