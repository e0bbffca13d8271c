/*
 * Caches section hierarchy JSON in the SectionHierarchyAppDataEntity table through Room. setAll
 * inserts any number of entities in a single transaction through an INSERT OR REPLACE adapter. get
 * reads back only the row whose id is 0 and maps its three columns in the same order the adapter
 * binds them.
 */
package app.storage

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.storage.model.SectionHierarchyAppDataEntity
import kotlin.reflect.KClass

class SectionHierarchyDao(
    private val database: RoomDatabase,
) : ArrayStore {
    private val insertAdapter = SectionHierarchyInsertAdapter(database)

    override fun setAll(vararg sectionHierarchyAppDataEntity: SectionHierarchyAppDataEntity) {
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            // The whole vararg array is inserted inside one transaction, so a failure on any
            // entity rolls all of them back.
            insertAdapter.insert(sectionHierarchyAppDataEntity)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    override fun get(): SectionHierarchyAppDataEntity? {
        val sqliteQuery = RoomSQLiteQuery.acquire("SELECT * FROM sectionHierarchyAppDataEntity WHERE id IS (0)", 0)
        database.assertNotSuspendingTransaction()
        val cursor = query(database, sqliteQuery, false, null)
        try {
            val jsonStringIndex = getColumnIndexOrThrow(cursor, "jsonString")
            val expirationTimeIndex = getColumnIndexOrThrow(cursor, "expirationTime")
            val idIndex = getColumnIndexOrThrow(cursor, "id")
            // With no row at id 0 the cursor is empty and the method returns null; the cursor and
            // the pooled query are released in finally either way.
            return if (cursor.moveToFirst()) {
                val jsonString = cursor.getString(jsonStringIndex)
                val expirationTime = cursor.getLong(expirationTimeIndex)
                val id = cursor.getInt(idIndex)
                SectionHierarchyAppDataEntity(jsonString, expirationTime, id)
            } else {
                null
            }
        } finally {
            cursor.close()
            sqliteQuery.release()
        }
    }

    private class SectionHierarchyInsertAdapter(
        database: RoomDatabase,
    ) : EntityInsertionAdapter<SectionHierarchyAppDataEntity>(database) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `SectionHierarchyAppDataEntity` (`jsonString`,`expirationTime`,`id`) VALUES (?,?,?)"

        override fun bind(
            statement: SupportSQLiteStatement,
            value: SectionHierarchyAppDataEntity,
        ) {
            // Bind indexes follow the column list in createQuery: jsonString at 1, expirationTime
            // at 2 and id at 3, with the Int id widened to Long for bindLong.
            statement.bindString(1, value.jsonString)
            statement.bindLong(2, value.expirationTime)
            statement.bindLong(3, value.id.toLong())
        }
    }

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
