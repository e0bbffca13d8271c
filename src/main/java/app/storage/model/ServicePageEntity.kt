/*
 * Room row caching one service page's JSON by its string id, with an expiry timestamp.
 */
package app.storage.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.res.IntegerResources
import dk.jp.android.app.JpApplication
import java.util.concurrent.TimeUnit

/**
 * The expiry is now plus the configured days. A null resources object yields 0 days, so the row is
 * expired as soon as it is created.
 */
@Entity(tableName = "servicepages")
data class ServicePageEntity(
    @PrimaryKey val servicePageId: String,
    @ColumnInfo(name="servicepage") val servicePageJson: String,
    val expirationTime: Long = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(
        JpApplication.applicationContext.resources?.getInteger(IntegerResources.bff_room_database_expire_after_write_in_days)?.toLong() ?: 0
    )
)
