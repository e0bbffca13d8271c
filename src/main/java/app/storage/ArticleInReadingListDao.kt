/*
 * Stores reading-list flags per article in Room. addAll upserts rows in one transaction, contains
 * reads the flag for one article id as a nullable Boolean, and setExpiry deletes rows whose
 * expirationTime is below a cut-off.
 */
package app.storage

import app.storage.model.ArticleInReadingListEntity
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement

class ArticleInReadingListDao(private val database: RoomDatabase) :
    BooleanStore {
    private val insertionAdapter = object : EntityInsertionAdapter<ArticleInReadingListEntity>(database) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `ArticleInReadingListEntity` (`articleId`,`isInReadingList`,`expirationTime`) VALUES (?,?,?)"

        override fun bind(stmt: SupportSQLiteStatement, value: ArticleInReadingListEntity) {
            with(stmt) {
                bindString(1, value.articleId)
                // The Boolean is stored as 1 or 0, and contains maps any non-zero integer back to
                // true.
                bindLong(2, if (value.isInReadingList) 1L else 0L)
                bindLong(3, value.expirationTime)
            }
        }
    }

    private val deleteQuery = object : SharedSQLiteStatement(database) {
        override fun createQuery(): String =
            "DELETE FROM articleInReadingListEntity WHERE expirationTime < ?"
    }

    /**
     * There are three outcomes: null when no row matches or isInReadingList is NULL, false for a
     * stored 0, and true otherwise. IS behaves like = here because the bound key is a non-null
     * String.
     */
    override fun contains(key: String): Boolean? {
        val stmt = RoomSQLiteQuery.acquire(
            "SELECT isInReadingList FROM articleInReadingListEntity WHERE articleId IS (?)", 1
        )
        stmt.bindString(1, key)
        database.assertNotSuspendingTransaction()
        val cursor = query(database, stmt, false, null)

        return try {
            if (cursor.moveToFirst()) {
                val int: Int? = if (cursor.isNull(0)) null else cursor.getInt(0)
                int?.let { int != 0 }

            } else {
                null
            }
        } finally {
            cursor.close()
            stmt.release()
        }
    }

    /**
     * All entities share one transaction, so a failure on any of them commits none.
     */
    override fun addAll(vararg entity: ArticleInReadingListEntity) {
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
     * Removes rows with expirationTime strictly below the argument, using the same borrow, bind
     * and release order as the other stores.
     */
    override fun setExpiry(expirationTime: Long) {
        database.assertNotSuspendingTransaction()
        val _stmt = deleteQuery.acquire()
        _stmt.bindLong(1, expirationTime)
        try {
            database.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            deleteQuery.release(_stmt)
        }
    }

    companion object {
        fun emptyList(): List<Any?> = kotlin.collections.emptyList()
    }

}
