/*
 * Holds a JobAdsEntity in Room. set upserts an entity in a transaction, get reads the row whose
 * jobAdsId is 0, and setExpiry deletes rows whose expirationTime is below a cut-off, after which
 * get can return null.
 */
package app.storage

import app.storage.model.JobAdsEntity
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement

class JobAdsDao(private val database: RoomDatabase) : ValueStore<JobAdsEntity> {

    private val insertionAdapter = object : EntityInsertionAdapter<JobAdsEntity>(database) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `JobAdsEntity` (`jobAdsJson`,`expirationTime`,`jobAdsId`) VALUES (?,?,?)"

        // Bind positions match the column order in createQuery, with jobAdsId last and widened
        // from Int to Long.
        override fun bind(stmt: SupportSQLiteStatement, value: JobAdsEntity) {
            with(stmt) {
                bindString(1, value.jobAdsJson)
                bindLong(2, value.expirationTime)
                bindLong(3, value.jobAdsId.toLong())
            }
        }
    }

    private val deleteQuery = object : SharedSQLiteStatement(database) {
        override fun createQuery(): String = "DELETE FROM JobAdsEntity WHERE expirationTime < ?"
    }

    /**
     * The insert runs in a transaction, so a failure commits nothing. An entity stored with a
     * jobAdsId other than 0 is kept in the table but never returned by get.
     */
    override fun set(jobAdsContent: JobAdsEntity) {
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            insertionAdapter.insert(jobAdsContent)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    override fun get(): JobAdsEntity? {
        // The id 0 is written into the SQL, so no arguments are bound.
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM JobAdsEntity WHERE jobAdsId IS (0)", 0)
        database.assertNotSuspendingTransaction()
        val cursor = query(database, statement, false, null)
        return try {
            val indexJobAdsJson = getColumnIndexOrThrow(cursor, "jobAdsJson")
            val indexExpirationTime = getColumnIndexOrThrow(cursor, "expirationTime")
            val indexJobAdsId = getColumnIndexOrThrow(cursor, "jobAdsId")

            // A missing row gives null; the cursor and query are released in finally either way.
            if (cursor.moveToFirst()) {
                val tmpJobAdsJson: String = cursor.getString(indexJobAdsJson)
                val tmpExpirationTime = cursor.getLong(indexExpirationTime)
                val tmpJobAdsId = cursor.getInt(indexJobAdsId)

                JobAdsEntity(
                    jobAdsJson = tmpJobAdsJson,
                    expirationTime = tmpExpirationTime,
                    jobAdsId = tmpJobAdsId
                )
            } else {
                null
            }
        } finally {
            cursor.close()
            statement.release()
        }
    }

    /**
     * Deletes rows with expirationTime strictly less than the argument inside its own transaction,
     * and returns the pooled statement even on failure.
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
