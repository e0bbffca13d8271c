package app.storage

import app.storage.model.JPPolAudioProgramEntity
import f6.j_2
import f6.r_2
import f6.u_2
import f6.x_2
import h6.a_2
import h6.b_2
import k6.k_2

/**
 * Audio program cache keyed by programSlug, one entity per read or write.
 */
class JpPolAudioProgramDao(private val database: r_2) :
    ItemStore<JPPolAudioProgramEntity> {
    private val insertionAdapter =
        object : j_2<JPPolAudioProgramEntity>(database) {
            override fun e(): String =
                "INSERT OR REPLACE INTO `JPPolAudioProgramEntity` (`programSlug`,`programJson`,`expirationTime`) VALUES (?,?,?)"

            override fun i(stmt: k_2, value: JPPolAudioProgramEntity) {
                with(stmt) {
                    I0(1, value.programSlug)
                    // programJson may be null and is then bound as SQL NULL.
                    value.programJson?.let { I0(2, it) } ?: p1(2)
                    V0(3, value.expirationTime)
                }
            }
        }

    private val deleteQuery = object : x_2(database) {
        override fun e(): String =
            "DELETE FROM JPPolAudioProgramEntity WHERE expirationTime < ?"
    }

    override fun getProgramBySlug(programSlug: String): JPPolAudioProgramEntity? {
        val stmt = u_2.x.a(
            "SELECT * FROM JPPolAudioProgramEntity WHERE programSlug IS (?)", 1
        )
        stmt.I0(1, programSlug)
        database.d()
        val cursor = b_2.b(database, stmt, false, null)
        return try {
            val indexProgramSlug = a_2.e(cursor, "programSlug")
            val indexProgramJson = a_2.e(cursor, "programJson")
            val indexExpirationTime = a_2.e(cursor, "expirationTime")
            if (cursor.moveToFirst()) {
                val tmpProgramSlug: String = cursor.getString(indexProgramSlug)
                // A NULL programJson is kept as null instead of being read as a string.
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
     * Deletes rows with expirationTime strictly less than the argument; equal values remain.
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

    override fun save(entity: JPPolAudioProgramEntity) {
        database.d()
        database.e()
        try {
            // j writes a single entity, unlike k used for vararg batches elsewhere.
            insertionAdapter.j(entity)
            database.D()
        } finally {
            database.i()
        }
    }

    companion object {
        fun emptyList(): List<Any?> = kotlin.collections.emptyList()
    }
}
