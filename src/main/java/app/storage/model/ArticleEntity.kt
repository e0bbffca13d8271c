/*
 * Room row caching one article's JSON by id, with an optional lastModified value and a timestamp
 * after which the row counts as expired.
 */
package app.storage.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.res.IntegerResources
import dk.jp.android.app.JpApplication
import java.util.concurrent.TimeUnit

/**
 * expirationTime defaults to now plus the configured day count: 7 days adds 604,800,000 ms. With
 * no resources it adds 0 days, so the row is already expired.
 */
@Entity(tableName = "articles")
data class ArticleEntity(
    @PrimaryKey val articleId: String,
    @ColumnInfo(name = "article") val articleJson: String,
    val lastModified: String? = null,
    val expirationTime: Long = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(
        JpApplication.applicationContext.resources?.getInteger(IntegerResources.bff_room_database_expire_after_write_in_days)?.toLong() ?: 0
    )
)
