/*
 * Room row caching section hierarchy JSON, with an expiry timestamp set from the day-count
 * resource.
 */
package app.storage.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.res.IntegerResources
import dk.jp.android.app.JpApplication
import java.util.concurrent.TimeUnit

/**
 * The JSON is stored in the column section_hierarchy_json. id defaults to 0, so rows built without
 * an id share a single key.
 */
@Entity(tableName = "section_hierarchy_app_data_cache")
data class SectionHierarchyAppDataEntity(
    @ColumnInfo(name = "section_hierarchy_json") val jsonString: String,
    val expirationTime: Long = System.currentTimeMillis() +
            TimeUnit.DAYS.toMillis(
                JpApplication.applicationContext.resources?.getInteger(IntegerResources.bff_room_database_expire_after_write_in_days)?.toLong()
                    ?: 0
            ),
    @PrimaryKey
    val id: Int = 0
)
