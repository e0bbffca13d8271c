/*
 * Caches FrontpageEntity rows in Room, keyed by frontpageId. saveAll upserts a batch in one
 * transaction, and loadAll fetches the rows for a set of ids with one IN query and returns them as
 * a map. setExpiry deletes every row whose expirationTime is below a cut-off. Each read or delete
 * borrows a pooled statement and returns it in finally, together with the cursor where there is
 * one.
 */
package app.storage

import app.storage.model.FrontpageEntity
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.room.util.appendPlaceholders
import androidx.room.util.newStringBuilder
import androidx.sqlite.db.SupportSQLiteStatement

class FrontpageDao(private val database: RoomDatabase) : MapStore<FrontpageEntity> {

    /**
     * INSERT OR REPLACE: saving an entity that collides on the table's unique key overwrites the
     * old row.
     */
    private val insertionAdapter = object : EntityInsertionAdapter<FrontpageEntity>(database) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `FrontpageEntity` (`frontpageId`,`frontpageJson`,`expirationTime`) VALUES (?,?,?)"

        override fun bind(stmt: SupportSQLiteStatement, value: FrontpageEntity) {
            with(stmt) {
                bindString(1, value.frontpageId)
                bindString(2, value.frontpageJson)
                bindLong(3, value.expirationTime)
            }
        }
    }

    private val deleteQuery = object : SharedSQLiteStatement(database) {
        override fun createQuery(): String =
            "DELETE FROM frontpageEntity WHERE expirationTime < ?"
    }

    /**
     * For ids {"home","sport"} the SQL ends in IN (?,?), with each id bound from index 1 in set
     * iteration order. Ids without a row are left out of the result.
     */
    override fun loadAll(frontpageIds: Set<String>): Map<String, FrontpageEntity> {
        val result = mutableMapOf<String, FrontpageEntity>()

        val stringBuilder = newStringBuilder()
        // frontpageIdKey is a copy of frontpageId that is used as the map key, while * supplies
        // the entity columns.
        stringBuilder.append("SELECT frontpageId as frontpageIdKey, * FROM frontpageEntity")
        stringBuilder.append(" WHERE frontpageId IN (")
        val size = frontpageIds.size
        appendPlaceholders(stringBuilder, size)
        stringBuilder.append(")")
        val sql = stringBuilder.toString()
        // The argument count must match the number of placeholders just appended.
        val statement = RoomSQLiteQuery.acquire(sql, size)
        var _argIndex = 1
        for (_item in frontpageIds) {
            statement.bindString(_argIndex, _item)
            _argIndex++
        }
        database.assertNotSuspendingTransaction()
        val cursor = query(database, statement, false, null)
        try {
            val indexMapKey = getColumnIndexOrThrow(cursor, "frontpageIdKey")
            val indexFrontpageId = getColumnIndexOrThrow(cursor, "frontpageId")
            val indexFrontpageJson = getColumnIndexOrThrow(cursor, "frontpageJson")
            val indexExpirationTime = getColumnIndexOrThrow(cursor, "expirationTime")

            while (cursor.moveToNext()) {
                val mapKey: String = cursor.getString(indexMapKey)
                // Throws only if all three entity columns are NULL, because the map cannot hold a
                // null value.
                if (cursor.isNull(indexFrontpageId) && cursor.isNull(indexFrontpageJson) &&
                    cursor.isNull(indexExpirationTime)
                ) {
                    throw IllegalStateException("The column(s) of the map value object of type 'FrontpageEntity' are NULL but the map's value type argument expect it to be NON-NULL")
                }
                val value = FrontpageEntity(
                    frontpageId = cursor.getString(indexFrontpageId),
                    frontpageJson = cursor.getString(indexFrontpageJson),
                    expirationTime = cursor.getLong(indexExpirationTime)
                )
                // When a key appears in more than one row, the first row read is kept.
                if (!result.containsKey(mapKey)) {
                    result.put(mapKey, value)
                }
            }
        } finally {
            cursor.close()
            statement.release()
        }
        return result
    }

    /**
     * The whole batch uses one transaction; if any insert throws, none are committed.
     */
    override fun saveAll(vararg entity: FrontpageEntity) {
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
     * The comparison is strict: setExpiry(150) deletes a row expiring at 149 but keeps one at 150.
     */
    override fun setExpiry(expirationTime: Long) {
        database.assertNotSuspendingTransaction()
        val stmt = deleteQuery.acquire()
        stmt.bindLong(1, expirationTime)
        try {
            database.beginTransaction()
            try {
                stmt.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            deleteQuery.release(stmt)
        }
    }

    companion object {
        fun emptyList(): List<Any?> = kotlin.collections.emptyList()
    }
}
