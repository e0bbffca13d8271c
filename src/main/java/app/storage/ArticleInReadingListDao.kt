package app.storage

import app.storage.model.ArticleInReadingListEntity
import f6.j_2
import f6.r_2
import f6.u_2
import f6.x_2
import h6.b_2
import k6.k_2

/**
 * DAO for per-article reading-list flags stored as integers.
 */
class ArticleInReadingListDao(private val database: r_2) :
    BooleanStore {
    private val insertionAdapter = object : j_2<ArticleInReadingListEntity>(database) {
        override fun e(): String =
            "INSERT OR REPLACE INTO `ArticleInReadingListEntity` (`articleId`,`isInReadingList`,`expirationTime`) VALUES (?,?,?)"

        override fun i(stmt: k_2, value: ArticleInReadingListEntity) {
            with(stmt) {
                I0(1, value.articleId)
                // The boolean is stored as 1 or 0 because the column holds integers.
                V0(2, if (value.inReadingList) 1L else 0L)
                V0(3, value.expirationTime)
            }
        }
    }

    private val deleteQuery = object : x_2(database) {
        override fun e(): String =
            "DELETE FROM articleInReadingListEntity WHERE expirationTime < ?"
    }

    override fun contains(key: String): Boolean? {
        val stmt = u_2.x.a(
            "SELECT isInReadingList FROM articleInReadingListEntity WHERE articleId IS (?)", 1
        )
        stmt.I0(1, key)
        database.d()
        val cursor = b_2.b(database, stmt, false, null)

        return try {
            if (cursor.moveToFirst()) {
                // contains returns null both for a missing row and a NULL column; any non-zero
                // integer reads as true, so 2 also means true.
                val int: Int? = if (cursor.isNull(0)) null else cursor.getInt(0)
                int?.let { int != 0 }

            } else {
                null
            }
        } finally {
            cursor.close()
            stmt.release()
        }
    }

    override fun addAll(vararg entity: ArticleInReadingListEntity) {
        database.d()
        database.e()
        try {
            // One transaction covers the whole batch.
            insertionAdapter.k(entity)
            database.D()
        } finally {
            database.i()
        }
    }

    override fun deleteExpired(expirationTime: Long) {
        database.d()
        // Expiry deletion is strict less-than; the pooled statement is returned in the outer
        // finally.
        val _stmt = deleteQuery.b()
        _stmt.V0(1, expirationTime)
        try {
            database.e()
            try {
                _stmt.C()
                database.D()
            } finally {
                database.i()
            }
        } finally {
            deleteQuery.h(_stmt)
        }
    }

    companion object {
        fun emptyList(): List<Any?> = kotlin.collections.emptyList()
    }

}
