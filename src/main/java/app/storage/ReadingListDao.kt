/*
 * Keeps reading list data in the ReadingListEntity table through Room, with one insert adapter and
 * two reusable delete statements. set writes an entity in a transaction, replacing a conflicting
 * row, and get reads only the row whose readingListId is 0. setExpiry removes rows older than a
 * cutoff, and clear removes every row. Each write runs in its own transaction, and each method
 * asserts that no suspending transaction is active before touching the database.
 */
package app.storage

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.storage.model.ReadingListEntity
import kotlin.reflect.KClass

class ReadingListDao(
    private val database: RoomDatabase,
) : ClearableStore {
    private val insertAdapter: EntityInsertionAdapter<ReadingListEntity> = ReadingListEntityInsertAdapter(database)

    /**
     * Compiled once and shared by setExpiry calls; acquire and release hand out the same
     * underlying statement and take it back.
     */
    private val deleteExpiredStatement: SharedSQLiteStatement = ReadingListExpiredDeleteQuery(database)

    private val deleteAllStatement: SharedSQLiteStatement = ReadingListDeleteAllQuery(database)

    override fun set(readingListEntity: ReadingListEntity) {
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            insertAdapter.insert(readingListEntity)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Returns null when no row has readingListId 0, even if rows with other ids exist.
     */
    override fun get(): ReadingListEntity? {
        val sqliteQuery = RoomSQLiteQuery.acquire("SELECT * FROM ReadingListEntity WHERE readingListId IS (0)", 0)
        database.assertNotSuspendingTransaction()
        val cursor = query(database, sqliteQuery, false, null)
        try {
            val readingListJsonIndex = getColumnIndexOrThrow(cursor, "readingListJson")
            val expirationTimeIndex = getColumnIndexOrThrow(cursor, "expirationTime")
            val readingListIdIndex = getColumnIndexOrThrow(cursor, "readingListId")
            return if (cursor.moveToFirst()) {
                val readingListJson = cursor.getString(readingListJsonIndex)
                val expirationTime = cursor.getLong(expirationTimeIndex)
                val readingListId = cursor.getInt(readingListIdIndex)
                ReadingListEntity(readingListJson, expirationTime, readingListId)
            } else {
                null
            }
        } finally {
            cursor.close()
            sqliteQuery.release()
        }
    }

    /**
     * Deletes every row whose expirationTime is strictly less than expiry, so with expiry 1000 a
     * row at 999 goes and a row at 1000 stays. The statement is bound before the transaction
     * starts and released in the outer finally, so it is returned even when the delete or the
     * commit throws.
     */
    override fun setExpiry(expiry: Long) {
        database.assertNotSuspendingTransaction()
        val stmt = deleteExpiredStatement.acquire()
        stmt.bindLong(1, expiry)
        try {
            database.beginTransaction()
            try {
                stmt.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            deleteExpiredStatement.release(stmt)
        }
    }

    /**
     * Removes all rows regardless of expiration. It follows the same acquire, transaction and
     * release order as setExpiry but binds no argument.
     */
    override fun clear() {
        database.assertNotSuspendingTransaction()
        val stmt = deleteAllStatement.acquire()
        try {
            database.beginTransaction()
            try {
                stmt.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            deleteAllStatement.release(stmt)
        }
    }

    private class ReadingListEntityInsertAdapter(
        database: RoomDatabase,
    ) : EntityInsertionAdapter<ReadingListEntity>(database) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `ReadingListEntity` (`readingListJson`,`expirationTime`,`readingListId`) VALUES (?,?,?)"

        override fun bind(
            statement: SupportSQLiteStatement,
            value: ReadingListEntity,
        ) {
            statement.bindString(1, value.readingListJson)
            statement.bindLong(2, value.expirationTime)
            statement.bindLong(3, value.readingListId.toLong())
        }
    }

    private class ReadingListExpiredDeleteQuery(
        database: RoomDatabase,
    ) : SharedSQLiteStatement(database) {
        override fun createQuery(): String = "DELETE FROM ReadingListEntity WHERE expirationTime < ?"
    }

    private class ReadingListDeleteAllQuery(
        database: RoomDatabase,
    ) : SharedSQLiteStatement(database) {
        override fun createQuery(): String = "DELETE FROM ReadingListEntity"
    }

    companion object {
        /**
         * Returns an empty list: every column here is bound and read as a plain string or number,
         * so no type converter is involved.
         */
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
