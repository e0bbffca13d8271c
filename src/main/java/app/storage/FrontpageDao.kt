package app.storage

import app.storage.model.FrontpageEntity
import f6.j_2
import f6.r_2
import f6.u_2
import f6.x_2
import h6.a_2
import h6.b_2
import h6.d_2
import k6.k_2

/**
 * Frontpage cache keyed by frontpageId with bulk load and expiry deletion.
 */
class FrontpageDao(private val database: r_2) : MapStore<FrontpageEntity> {

    private val insertionAdapter = object : j_2<FrontpageEntity>(database) {
        // Replacing on conflict means saveAll refreshes existing frontpages in place.
        override fun e(): String =
            "INSERT OR REPLACE INTO `FrontpageEntity` (`frontpageId`,`frontpageJson`,`expirationTime`) VALUES (?,?,?)"

        override fun i(stmt: k_2, value: FrontpageEntity) {
            with(stmt) {
                I0(1, value.frontpageId)
                I0(2, value.frontpageJson)
                V0(3, value.expirationTime)
            }
        }
    }

    private val deleteQuery = object : x_2(database) {
        override fun e(): String =
            "DELETE FROM frontpageEntity WHERE expirationTime < ?"
    }

    override fun loadAll(frontpageIds: Set<String>): Map<String, FrontpageEntity> {
        val result = mutableMapOf<String, FrontpageEntity>()

        val stringBuilder = d_2.b()
        // frontpageIdKey duplicates frontpageId so the map key has its own named column alongside
        // the entity's columns.
        stringBuilder.append("SELECT frontpageId as frontpageIdKey, * FROM frontpageEntity")
        stringBuilder.append(" WHERE frontpageId IN (")
        val size = frontpageIds.size
        // One placeholder per id; an empty set yields an empty IN list and an empty result.
        d_2.a(stringBuilder, size)
        stringBuilder.append(")")
        val sql = stringBuilder.toString()
        val statement = u_2.x.a(sql, size)
        var _argIndex = 1
        for (_item in frontpageIds) {
            statement.I0(_argIndex, _item)
            _argIndex++
        }
        database.d()
        val cursor = b_2.b(database, statement, false, null)
        try {
            val indexMapKey = a_2.e(cursor, "frontpageIdKey")
            val indexFrontpageId = a_2.e(cursor, "frontpageId")
            val indexFrontpageJson = a_2.e(cursor, "frontpageJson")
            val indexExpirationTime = a_2.e(cursor, "expirationTime")

            while (cursor.moveToNext()) {
                val mapKey: String = cursor.getString(indexMapKey)
                // The exception fires only when all three entity columns are NULL.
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
                // Duplicate keys keep the first value read.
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

    override fun saveAll(vararg entity: FrontpageEntity) {
        database.d()
        database.e()
        try {
            // The whole batch is committed in one transaction.
            insertionAdapter.k(entity)
            database.D()
        } finally {
            database.i()
        }
    }

    /**
     * Despite its name this deletes rows whose expirationTime is strictly below the argument.
     */
    override fun setExpiry(expirationTime: Long) {
        database.d()
        val stmt = deleteQuery.b()
        stmt.V0(1, expirationTime)
        try {
            database.e()
            try {
                stmt.C()
                database.D()
            } finally {
                database.i()
            }
        } finally {
            deleteQuery.h(stmt)
        }
    }

    companion object {
        fun emptyList(): List<Any?> = kotlin.collections.emptyList()
    }
}
