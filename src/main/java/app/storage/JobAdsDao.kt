package app.storage

import app.storage.model.JobAdsEntity
import f6.j_2
import f6.r_2
import f6.u_2
import f6.x_2
import h6.a_2
import h6.b_2
import k6.k_2

/**
 * Single job-ads record addressed by jobAdsId 0 in the read query.
 */
class JobAdsDao(private val database: r_2) : ValueStore<JobAdsEntity> {

    private val insertionAdapter = object : j_2<JobAdsEntity>(database) {
        override fun e(): String =
            "INSERT OR REPLACE INTO `JobAdsEntity` (`jobAdsJson`,`expirationTime`,`jobAdsId`) VALUES (?,?,?)"

        override fun i(stmt: k_2, value: JobAdsEntity) {
            with(stmt) {
                I0(1, value.jobAdsJson)
                V0(2, value.expirationTime)
                // jobAdsId is widened to Long for binding; saving a record with an id other than 0
                // stores a row that get never reads.
                V0(3, value.jobAdsId.toLong())
            }
        }
    }

    private val deleteQuery = object : x_2(database) {
        override fun e(): String = "DELETE FROM JobAdsEntity WHERE expirationTime < ?"
    }

    override fun set(jobAdsContent: JobAdsEntity) {
        database.d()
        database.e()
        try {
            insertionAdapter.j(jobAdsContent)
            database.D()
        } finally {
            database.i()
        }
    }

    override fun get(): JobAdsEntity? {
        // Zero bind arguments because the id is a literal in the SQL.
        val statement = u_2.x.a("SELECT * FROM JobAdsEntity WHERE jobAdsId IS (0)", 0)
        database.d()
        val cursor = b_2.b(database, statement, false, null)
        return try {
            val indexJobAdsJson = a_2.e(cursor, "jobAdsJson")
            val indexExpirationTime = a_2.e(cursor, "expirationTime")
            val indexJobAdsId = a_2.e(cursor, "jobAdsId")

            // Returns null when no row with id 0 exists.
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
     * Rows expiring exactly at the argument are kept because the comparison is strict.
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
