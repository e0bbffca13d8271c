/*
 * Room row caching one frontpage's JSON by its string id, with an expiry timestamp.
 */
package app.storage.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.res.IntegerResources
import dk.jp.android.app.JpApplication
import java.util.concurrent.TimeUnit

/**
 * The default expiry is now plus the configured days in milliseconds. If resources is null, it
 * falls back to 0 days, which makes the expiry equal to the creation time.
 */
@Entity(tableName = "frontpages")
data class FrontpageEntity(
    @PrimaryKey val frontpageId: String,
    @ColumnInfo(name="frontpage") val frontpageJson: String,
    val expirationTime: Long = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(
        JpApplication.applicationContext.resources?.getInteger(IntegerResources.bff_room_database_expire_after_write_in_days)?.toLong() ?: 0
    )
)
