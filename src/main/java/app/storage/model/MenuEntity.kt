/*
 * Room row caching the menu JSON, with an expiry timestamp computed on construction.
 */
package app.storage.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.res.IntegerResources
import dk.jp.android.app.JpApplication
import java.util.concurrent.TimeUnit

/**
 * menuId defaults to 0, so unless a caller passes another id, the table holds a single menu row.
 */
@Entity(tableName = "menu")
data class MenuEntity(
    @ColumnInfo(name="menu") val menuJson: String,
    val expirationTime: Long = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(
        JpApplication.applicationContext.resources?.getInteger(IntegerResources.bff_room_database_expire_after_write_in_days)?.toLong() ?: 0
    ),
    @PrimaryKey val menuId: Int = 0
)
