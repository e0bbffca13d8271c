/*
 * Room row caching one audio program's JSON by its slug.
 */
package app.storage.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.concurrent.TimeUnit

/**
 * Unlike the other caches, expiry is fixed at now plus one day (86,400,000 ms). programJson may be
 * null.
 */
@Entity(tableName  ="jppol_audio_programs")
data class JPPolAudioProgramEntity(
    @PrimaryKey val programSlug: String,
    @ColumnInfo(name="program") val programJson: String?,
    val expirationTime: Long = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)
)
