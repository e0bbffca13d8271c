/*
 * Reads and writes ArticleEntity rows in a Room database through hand-built SQL. Inserts go
 * through insertionAdapter inside one transaction per call. setExpiry deletes every row whose
 * expirationTime is below a cut-off, using the shared deleteQuery statement. The two lookup
 * methods build an IN query with one placeholder per requested id and turn the cursor rows into
 * maps keyed by articleId. Each method borrows a statement or query object and hands it back in a
 * finally block, so an exception does not leave it checked out.
 */
package app.storage

import android.database.Cursor
import app.storage.model.ArticleEntity
import app.storage.model.ArticleLastModifiedEntity
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.room.util.appendPlaceholders
import androidx.room.util.newStringBuilder
import androidx.sqlite.db.SupportSQLiteStatement

class ArticleDao(private val database: RoomDatabase) : KeyedMapStore<String, ArticleEntity> {

    /**
     * INSERT OR REPLACE means a row that collides on the table's unique key is replaced, not
     * duplicated. Bind positions 1 to 4 follow the column order in the query, so reordering either
     * one requires reordering the other.
     */
    private val insertionAdapter = object : EntityInsertionAdapter<ArticleEntity>(database) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `ArticleEntity` (`articleId`,`articleJson`,`lastModified`,`expirationTime`) VALUES (?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, value: ArticleEntity) {
            with(statement) {
                bindString(1, value.articleId)
                bindString(2, value.articleJson)
                // lastModified is nullable, so a null value binds SQL NULL at position 3 instead
                // of a string.
                value.lastModified?.let { bindString(3, it) } ?: bindNull(3)
                bindLong(4, value.expirationTime)
            }
        }
    }

    /**
     * One DELETE statement reused across setExpiry calls; its single ? is the cut-off time.
     */
    private val deleteQuery = object : SharedSQLiteStatement(database) {
        override fun createQuery(): String =
            "DELETE FROM articleEntity WHERE expirationTime < ?"
    }

    /**
     * Returns at most one entity per requested id, and ids with no row are absent from the map.
     * For keys {"a","b"} the SQL ends in IN (?,?), with "a" bound at 1 and "b" at 2, in the set's
     * iteration order.
     */
    override fun loadAll(keys: Set<String>): Map<String, ArticleEntity> {
        val result: MutableMap<String, ArticleEntity> = mutableMapOf()

        val stringBuilder = newStringBuilder()
        // articleId is selected twice: once under the alias articleIdKey, which becomes the map
        // key, and once through * for the entity itself.
        stringBuilder.append("SELECT articleId as articleIdKey, * FROM articleEntity")
        stringBuilder.append(" WHERE articleId IN (")
        val inputSize = keys.size
        appendPlaceholders(stringBuilder, inputSize)
        stringBuilder.append(")")
        val sql = stringBuilder.toString()
        // The argument count here must equal the number of placeholders appended, since binding
        // runs from index 1 up to keys.size.
        val stmt = RoomSQLiteQuery.acquire(sql, inputSize)
        var argIndex = 1
        for (item in keys) {
            stmt.bindString(argIndex, item)
            argIndex++
        }
        database.assertNotSuspendingTransaction()
        val cursor: Cursor = query(database, stmt, false, null)
        try {
            val indexMapKey = getColumnIndexOrThrow(cursor, "articleIdKey")
            val indexArticleId: Int = getColumnIndexOrThrow(cursor, "articleId")
            val indexArticleJson: Int = getColumnIndexOrThrow(cursor, "articleJson")
            val indexLastModified: Int = getColumnIndexOrThrow(cursor, "lastModified")
            val indexExpirationTime: Int = getColumnIndexOrThrow(cursor, "expirationTime")

            while (cursor.moveToNext()) {
                val mapKey: String = cursor.getString(indexMapKey)
                // The map value may not be null, so a row whose four entity columns are all NULL
                // is rejected; a row with only some NULL columns goes on to be read.
                if (cursor.isNull(indexArticleId) && cursor.isNull(indexArticleJson) &&
                    cursor.isNull(indexLastModified) && cursor.isNull(indexExpirationTime)
                ) {
                    throw IllegalStateException("The column(s) of the map value object of type 'ArticleEntity' are NULL but the map's value type argument expect it to be NON-NULL")
                }
                val value = ArticleEntity(
                    articleId=
                        cursor.getString(indexArticleId),
                    articleJson=
                        cursor.getString(indexArticleJson),
                    lastModified=
                        if (cursor.isNull(indexLastModified)) null
                        else cursor.getString(indexLastModified),
                    expirationTime=
                        cursor.getLong(indexExpirationTime),
                )
                // If the same key comes back in more than one row, the first row read is kept.
                if(mapKey !in result){
                    result.put(mapKey, value)
                }

            }
        } finally {
            cursor.close()
            stmt.release()
        }
        return result
    }

    /**
     * All given entities are written in one transaction: if any insert throws, endTransaction runs
     * without setTransactionSuccessful and none of them are committed.
     */
    override fun insertArticles(vararg entity: ArticleEntity) {
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            insertionAdapter.insert(entity)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Deletes rows whose expirationTime is strictly less than the argument: with rows expiring at
     * 100 and 200, setExpiry(150) removes only the first, and a row at exactly 150 would stay.
     */
    override fun setExpiry(expirationTime: Long) {
        database.assertNotSuspendingTransaction()
        // The statement is borrowed from deleteQuery and must be handed back through release in the
        // outer finally, even if the transaction fails.
        val stmt = deleteQuery.acquire()
        stmt.bindLong(1, expirationTime)
        try {
            database.beginTransaction()
            try {
                // setTransactionSuccessful runs only after the delete; if the delete throws, endTransaction
                // ends the transaction without that mark.
                stmt.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            deleteQuery.release(stmt)
        }
    }

    /**
     * Follows the same IN-query and map-building path as loadAll, but reads only articleId and
     * lastModified into an ArticleLastModifiedEntity per id.
     */
    override fun getLastModifiedByIds(articleIds: Set<String>): Map<String, ArticleLastModifiedEntity> {
        val result: MutableMap<String, ArticleLastModifiedEntity> = mutableMapOf()

        val stringBuilder = newStringBuilder()
        stringBuilder.append(
            "SELECT articleId as articleIdKey, articleId, lastModified FROM articleEntity"
        )
        stringBuilder.append(" WHERE articleId IN (")
        val inputSize = articleIds.size
        appendPlaceholders(stringBuilder, inputSize)
        stringBuilder.append(")")
        val sql = stringBuilder.toString()
        val stmt = RoomSQLiteQuery.acquire(sql, inputSize)
        var argIndex = 1
        for (item in articleIds) {
            stmt.bindString(argIndex, item)
            argIndex++
        }
        database.assertNotSuspendingTransaction()
        val cursor: Cursor = query(database, stmt, false, null)
        try {
            val indexMapKey = getColumnIndexOrThrow(cursor, "articleIdKey")
            // Fixed positions of articleId and lastModified in the SELECT list
            val indexArticleId: Int = 1
            val indexLastModified: Int = 2

            while (cursor.moveToNext()) {
                val mapKey: String = cursor.getString(indexMapKey)
                // Throws only when both columns are NULL; a NULL lastModified on its own is read
                // as null.
                if (cursor.isNull(indexArticleId) && cursor.isNull(indexLastModified)) {
                    throw IllegalStateException("The column(s) of the map value object of type 'ArticleLastModifiedEntity' are NULL but the map's value type argument expect it to be NON-NULL")
                }
                val value = ArticleLastModifiedEntity(
                    articleId =
                        cursor.getString(indexArticleId),
                    lastModified =
                        if (cursor.isNull(indexLastModified)) null
                        else cursor.getString(indexLastModified),
                )
                if (mapKey !in result) {
                    result.put(mapKey, value)
                }
            }
        } finally {
            cursor.close()
            stmt.release()
        }
        return result
    }

    companion object {
        fun emptyList(): List<Any?> = kotlin.collections.emptyList()
    }
}
