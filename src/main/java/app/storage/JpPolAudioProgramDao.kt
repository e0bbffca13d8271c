/*
 * Caches JPPolAudioProgramEntity rows in Room, looked up by programSlug. save upserts one entity
 * in a transaction, and getProgramBySlug reads at most one row for a slug. setExpiry removes rows
 * whose expirationTime is below a cut-off. Reads and deletes borrow pooled statements and release
 * them in finally, so an exception does not leave them checked out.
 */
package app.storage

import app.storage.model.JPPolAudioProgramEntity
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement

class JpPolAudioProgramDao(private val database: RoomDatabase) :
    ItemStore<JPPolAudioProgramEntity> {
    private val insertionAdapter =
        object : EntityInsertionAdapter<JPPolAudioProgramEntity>(database) {
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `JPPolAudioProgramEntity` (`programSlug`,`programJson`,`expirationTime`) VALUES (?,?,?)"

            override fun bind(stmt: SupportSQLiteStatement, value: JPPolAudioProgramEntity) {
                with(stmt) {
                    bindString(1, value.programSlug)
                    // programJson is nullable, so a null value binds SQL NULL at position 2
                    // instead of a string.
                    value.programJson?.let { bindString(2, it) } ?: bindNull(2)
                    bindLong(3, value.expirationTime)
                }
            }
        }

    private val deleteQuery = object : SharedSQLiteStatement(database) {
        override fun createQuery(): String =
            "DELETE FROM JPPolAudioProgramEntity WHERE expirationTime < ?"
    }

    /**
     * Returns null when no row has this slug; if several rows matched, only the first one read
     * would be used.
     */
    override fun getProgramBySlug(programSlug: String): JPPolAudioProgramEntity? {
        val stmt = RoomSQLiteQuery.acquire(
            "SELECT * FROM JPPolAudioProgramEntity WHERE programSlug IS (?)", 1
        )
        // IS acts as = here because the bound slug is a non-null String.
        stmt.bindString(1, programSlug)
        database.assertNotSuspendingTransaction()
        val cursor = query(database, stmt, false, null)
        return try {
            val indexProgramSlug = getColumnIndexOrThrow(cursor, "programSlug")
            val indexProgramJson = getColumnIndexOrThrow(cursor, "programJson")
            val indexExpirationTime = getColumnIndexOrThrow(cursor, "expirationTime")
            if (cursor.moveToFirst()) {
                val tmpProgramSlug: String = cursor.getString(indexProgramSlug)
                // A stored NULL comes back as null, matching the nullable field that bind writes.
                val tmpProgramJson = if (cursor.isNull(indexProgramJson)) {
                    null
                } else {
                    cursor.getString(indexProgramJson)
                }
                val tmpExpirationTime = cursor.getLong(indexExpirationTime)
                JPPolAudioProgramEntity(
                    programSlug = tmpProgramSlug,
                    programJson = tmpProgramJson,
                    expirationTime = tmpExpirationTime,
                )
            } else {
                null
            }
        } finally {
            cursor.close()
            stmt.release()
        }
    }

    /**
     * The comparison is strict: with a cut-off of 150, a row expiring at 149 is deleted and one at
     * 150 is kept.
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

    /**
     * The insert runs in a transaction, so a failed insert leaves nothing committed; a row with a
     * colliding key is replaced.
     */
    override fun save(entity: JPPolAudioProgramEntity) {
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            insertionAdapter.insert(entity)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    companion object {
        fun emptyList(): List<Any?> = kotlin.collections.emptyList()
    }
}
