/*
 * Caches service pages in the ServicePageEntity table through Room, keyed by servicePageId.
 * loadAll builds a SELECT with one placeholder per requested id and returns the matching rows as a
 * map from id to entity. saveAll writes entities in one transaction, replacing on conflict, and
 * setExpiry deletes rows whose expiration time is below a cutoff. Each method asserts that no
 * suspending transaction is active before using the database.
 */
package app.storage

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.storage.model.ServicePageEntity
import kotlin.reflect.KClass

class ServicePageDao(
    private val database: RoomDatabase,
) : FilterStore {
    private val insertAdapter = ServicePageEntityInsertAdapter(database)

    private val deleteExpiredStatement: SharedSQLiteStatement = ServicePageExpiredDeleteQuery(database)

    /**
     * Ids with no stored row get no entry in the result. An empty set binds nothing, and the
     * returned map is empty.
     */
    override fun loadAll(servicePageIds: Set<String>): Map<String, ServicePageEntity> {
        val builder = newStringBuilder()
        // The id column is selected twice: once under the alias servicePageIdKey, which becomes
        // the map key, and once as servicePageId for the entity itself.
        builder.append("SELECT servicePageId as servicePageIdKey, * FROM ServicePageEntity WHERE servicePageId IN (")
        val size = servicePageIds.size
        // For ids {"a","b"} this produces "IN (?,?)", and the loop below binds "a" at index 1 and
        // "b" at index 2 in the set's iteration order. RoomSQLiteQuery.acquire is given the same
        // count so it sizes its argument slots to match.
        appendPlaceholders(builder, size)
        builder.append(")")
        val _sql: String = builder.toString()
        val sqliteQuery = RoomSQLiteQuery.acquire(_sql, size)
        var _argIndex = 1
        for (_item in servicePageIds) {
            sqliteQuery.bindString(_argIndex, _item)
            _argIndex++
        }
        database.assertNotSuspendingTransaction()
        val cursor = query(database, sqliteQuery, false, null)
        try {
            val keyIndex = getColumnIndexOrThrow(cursor, "servicePageIdKey")
            val servicePageIdIndex = getColumnIndexOrThrow(cursor, "servicePageId")
            val servicePageJsonIndex = getColumnIndexOrThrow(cursor, "servicePageJson")
            val expirationTimeIndex = getColumnIndexOrThrow(cursor, "expirationTime")
            val _map = mutableMapOf<String, ServicePageEntity>()
            while (cursor.moveToNext()) {
                val key: String = cursor.getString(keyIndex)
                // Throws IllegalStateException only when all three value columns are null, since
                // the map's value type cannot hold a null entity.
                if (cursor.isNull(servicePageIdIndex) &&
                    cursor.isNull(servicePageJsonIndex) &&
                    cursor.isNull(expirationTimeIndex)
                ) {
                    throw IllegalStateException(
                        "The column(s) of the map value object of type 'ServicePageEntity' are NULL but the map's value type argument expect it to be NON-NULL",
                    )
                }
                val servicePageEntity =
                    ServicePageEntity(
                        cursor.getString(servicePageIdIndex),
                        cursor.getString(servicePageJsonIndex),
                        cursor.getLong(expirationTimeIndex),
                    )
                val entity = servicePageEntity
                // If a key appears more than once, the first row read wins and later ones are
                // ignored.
                if (!_map.containsKey(key)) {
                    _map[key] = entity
                }
            }
            return _map
        } finally {
            cursor.close()
            sqliteQuery.release()
        }
    }

    override fun saveAll(vararg servicePageEntity: ServicePageEntity) {
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            insertAdapter.insert(servicePageEntity)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Deletes rows with expirationTime strictly below expiry, and rows equal to it are kept. The
     * statement is released in the outer finally, so it goes back to the shared holder even if the
     * transaction fails.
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

    private class ServicePageEntityInsertAdapter(
        database: RoomDatabase,
    ) : EntityInsertionAdapter<ServicePageEntity>(database) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `ServicePageEntity` (`servicePageId`,`servicePageJson`,`expirationTime`) VALUES (?,?,?)"

        override fun bind(
            statement: SupportSQLiteStatement,
            value: ServicePageEntity,
        ) {
            statement.bindString(1, value.servicePageId)
            statement.bindString(2, value.servicePageJson)
            statement.bindLong(3, value.expirationTime)
        }
    }

    private class ServicePageExpiredDeleteQuery(
        database: RoomDatabase,
    ) : SharedSQLiteStatement(database) {
        override fun createQuery(): String = "DELETE FROM servicePageEntity WHERE expirationTime < ?"
    }

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
