/*
 * Keeps ArticleTemplateEntity rows in Room. setItems upserts them in one transaction, and get
 * reads back the single row whose articleTemplateId is 0, so only the entity stored under id 0 is
 * ever returned.
 */
package app.storage

import app.storage.model.ArticleTemplateEntity
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement

class ArticleTemplateDao(private val database: RoomDatabase) :
    ListStore<ArticleTemplateEntity> {

    private val insertionAdapter =
        object : EntityInsertionAdapter<ArticleTemplateEntity>(database) {
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `ArticleTemplateEntity` (`articleTemplateJson`,`expirationTime`,`articleTemplateId`) VALUES (?,?,?)"

            // Positions follow the column list in createQuery, where articleTemplateId comes last;
            // the Int id is widened to Long for binding.
            override fun bind(stmt: SupportSQLiteStatement, value: ArticleTemplateEntity) {
                with(stmt) {
                    bindString(1, value.articleTemplateJson)
                    bindLong(2, value.expirationTime)
                    bindLong(3, value.articleTemplateId.toLong())
                }
            }
        }

    /**
     * Entities with any articleTemplateId are stored, but get only reads id 0. A failure on any
     * insert commits none of the batch.
     */
    override fun setItems(vararg entity: ArticleTemplateEntity) {
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            insertionAdapter.insert(entity)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    override fun get(): ArticleTemplateEntity? {
        // The id is a literal in the SQL, so the query is acquired with 0 bind arguments.
        val stmt = RoomSQLiteQuery.acquire(
            "SELECT * FROM ArticleTemplateEntity WHERE articleTemplateId IS (0)", 0
        )
        database.assertNotSuspendingTransaction()
        val cursor = query(database, stmt, false, null)
        return try {
            val indexArticleTemplateJson = getColumnIndexOrThrow(cursor, "articleTemplateJson")
            val indexExpirationTime = getColumnIndexOrThrow(cursor, "expirationTime")
            val indexArticleTemplateId = getColumnIndexOrThrow(cursor, "articleTemplateId")
            // A table with no id-0 row yields null. Columns are looked up by name before the
            // cursor moves, so a missing column throws even on an empty result.
            if (cursor.moveToFirst()) {
                val tmpArticleTemplateJson: String = cursor.getString(indexArticleTemplateJson)
                val tmpExpirationTime = cursor.getLong(indexExpirationTime)
                val tmpArticleTemplateId = cursor.getInt(indexArticleTemplateId)
                ArticleTemplateEntity(
                    articleTemplateJson = tmpArticleTemplateJson,
                    expirationTime = tmpExpirationTime,
                    articleTemplateId = tmpArticleTemplateId
                )
            } else {
                null
            }
        } finally {
            cursor.close()
            stmt.release()
        }
    }

    companion object {
        fun emptyList(): List<Any?> = kotlin.collections.emptyList()
    }
}
