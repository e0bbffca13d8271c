/*
 * Room row marking whether a cached article is in the reading list. It carries the same
 * resource-driven expiry default as the article cache.
 */
package app.storage.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import app.res.IntegerResources
import dk.jp.android.app.JpApplication
import java.util.concurrent.TimeUnit

/**
 * The foreign key means each row here needs a row in articles with the same articleId. No onDelete
 * is set, so an article that still has a row here cannot be deleted.
 */
@Entity(
    tableName = "articles_in_reading_list",
    foreignKeys = [ForeignKey(
        entity = ArticleEntity::class,
        parentColumns = ["articleId"],
        childColumns = ["articleId"]
    )]
)
/**
 * articleId is both the primary key and the foreign key, so each article has at most one
 * reading-list flag.
 */
data class ArticleInReadingListEntity (
    @PrimaryKey val articleId: String,
    val isInReadingList: Boolean,
    val expirationTime: Long = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(
        JpApplication.applicationContext.resources?.getInteger(IntegerResources.bff_room_database_expire_after_write_in_days)?.toLong() ?: 0
    )
)
