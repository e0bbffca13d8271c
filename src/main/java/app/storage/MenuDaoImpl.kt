/*
 * Stores and reads menu data in the menuEntity table through Room. setAll writes any number of
 * MenuEntity rows inside one transaction, using an insert adapter that replaces a conflicting row,
 * while get reads back only the row whose menuId is 0. Both methods first assert that no
 * suspending transaction is active on the calling thread, so they are meant for blocking callers.
 */
package app.storage

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.storage.model.MenuEntity
import kotlin.reflect.KClass

class MenuDaoImpl(
    private val database: RoomDatabase,
) : HolderStore {
    private val insertAdapter = MenuEntityInsertAdapter(database)

    /**
     * The whole batch shares one transaction: if any insert throws, setTransactionSuccessful is
     * skipped and endTransaction rolls every row back, so a partial batch is not committed.
     */
    override fun setAll(vararg menuEntity: MenuEntity) {
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            insertAdapter.insert(menuEntity)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Returns null when no row has menuId 0, and rows saved by setAll under other ids are never
     * returned here.
     */
    override fun get(): MenuEntity? {
        val sqliteQuery = RoomSQLiteQuery.acquire("SELECT * FROM menuEntity WHERE menuId IS (0)", 0)
        database.assertNotSuspendingTransaction()
        val cursor = query(database, sqliteQuery, false, null)
        try {
            val menuJsonIndex = getColumnIndexOrThrow(cursor, "menuJson")
            val expirationTimeIndex = getColumnIndexOrThrow(cursor, "expirationTime")
            val menuIdIndex = getColumnIndexOrThrow(cursor, "menuId")
            return if (cursor.moveToFirst()) {
                val menuJson = cursor.getString(menuJsonIndex)
                val expirationTime = cursor.getLong(expirationTimeIndex)
                val menuId = cursor.getInt(menuIdIndex)
                MenuEntity(menuJson, expirationTime, menuId)
            } else {
                null
            }
        } finally {
            cursor.close()
            sqliteQuery.release()
        }
    }

    private class MenuEntityInsertAdapter(
        database: RoomDatabase,
    ) : EntityInsertionAdapter<MenuEntity>(database) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `MenuEntity` (`menuJson`,`expirationTime`,`menuId`) VALUES (?,?,?)"

        override fun bind(
            statement: SupportSQLiteStatement,
            value: MenuEntity,
        ) {
            statement.bindString(1, value.menuJson)
            statement.bindLong(2, value.expirationTime)
            statement.bindLong(3, value.menuId.toLong())
        }
    }

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
