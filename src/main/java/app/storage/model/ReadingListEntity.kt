/*
 * Room row caching reading list JSON, with an expiry timestamp from the day-count resource.
 */
package app.storage.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.res.IntegerResources
import dk.jp.android.app.JpApplication
import java.util.concurrent.TimeUnit

/**
 * readingListId defaults to 0, so instances built with the default id share one key and map to the
 * same row.
 */
@Entity(tableName = "reading_lists")
data class ReadingListEntity(
    @ColumnInfo(name = "readinglist") val readingListJson: String,
    val expirationTime: Long = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(
        JpApplication.applicationContext.resources?.getInteger(IntegerResources.bff_room_database_expire_after_write_in_days)?.toLong() ?: 0
    ),
    @PrimaryKey val readingListId: Int = 0
)
