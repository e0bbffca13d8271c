/*
 * Room row caching job ads JSON, with a resource-driven expiry timestamp.
 */
package app.storage.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.res.IntegerResources
import dk.jp.android.app.JpApplication
import java.util.concurrent.TimeUnit

/**
 * jobAdsId defaults to 0, so rows built with the default all share one key and map to the same
 * row.
 */
@Entity(tableName = "jobads")
data class JobAdsEntity(
    @ColumnInfo(name="jobads") val jobAdsJson: String,
    val expirationTime: Long = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(
        JpApplication.applicationContext.resources?.getInteger(IntegerResources.bff_room_database_expire_after_write_in_days)?.toLong() ?: 0
    ),
    @PrimaryKey
    val jobAdsId: Int = 0
)
