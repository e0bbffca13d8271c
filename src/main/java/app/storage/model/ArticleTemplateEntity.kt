/*
 * Room row caching article template JSON, with an expiry timestamp derived from a day-count
 * integer resource.
 */
package app.storage.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.res.IntegerResources
import dk.jp.android.app.JpApplication
import java.util.concurrent.TimeUnit

/**
 * The id defaults to 0, so every instance built without an id shares one key and maps to the same
 * row. The expiry default is computed each time a caller omits it.
 */
@Entity(tableName = "article_templates")
data class ArticleTemplateEntity(
    @ColumnInfo(name = "articleTemplate") val articleTemplateJson: String,
    val expirationTime: Long = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(
       JpApplication.applicationContext.resources?.getInteger(IntegerResources.bff_room_database_expire_after_write_in_days)?.toLong() ?: 0
    ),
    @PrimaryKey val articleTemplateId: Int = 0
)
