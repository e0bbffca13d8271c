package app.storage

import android.database.Cursor
import app.storage.model.ArticleEntity
import app.storage.model.ArticleLastModifiedEntity
import f6.j_2
import f6.r_2
import f6.u_2
import f6.x_2
import h6.a_2
import h6.b_2
import h6.d_2
import k6.k_2

/**
 * Room-style DAO over the article cache; single-letter members on the database (d, e, D, i) are
 * used only in the order shown, and every statement or cursor opened here is released in a finally
 * block.
 */
class ArticleDao(private val database: r_2) : KeyedMapStore<String, ArticleEntity> {

    private val insertionAdapter = object : j_2<ArticleEntity>(database) {
        override fun e(): String =
            "INSERT OR REPLACE INTO `ArticleEntity` (`articleId`,`articleJson`,`lastModified`,`expirationTime`) VALUES (?,?,?,?)"

        override fun i(statement: k_2, value: ArticleEntity) {
            with(statement) {
                I0(1, value.articleId)
                I0(2, value.articleJson)
                // lastModified is nullable, so a null value is bound as SQL NULL rather than
                // skipped, keeping parameter 3 filled.
                value.lastModified?.let { I0(3, it) } ?: p1(3)
                V0(4, value.expirationTime)
            }
        }
    }

    private val deleteQuery = object : x_2(database) {
        override fun e(): String =
            "DELETE FROM articleEntity WHERE expirationTime < ?"
    }

    override fun loadAll(keys: Set<String>): Map<String, ArticleEntity> {
        val result: MutableMap<String, ArticleEntity> = mutableMapOf()

        val stringBuilder = d_2.b()
        // The key column is selected twice, once aliased as articleIdKey for the map key and once
        // through * for the entity, so both lookups below resolve by name.
        stringBuilder.append("SELECT articleId as articleIdKey, * FROM articleEntity")
        stringBuilder.append(" WHERE articleId IN (")
        val inputSize = keys.size
        // Appends one placeholder per key; with an empty set the list is empty, which matches no
        // rows and returns an empty map.
        d_2.a(stringBuilder, inputSize)
        stringBuilder.append(")")
        val sql = stringBuilder.toString()
        val stmt = u_2.x.a(sql, inputSize)
        var argIndex = 1
        // Arguments are bound from index 1 in the set's iteration order, matching the placeholders
        // added above.
        for (item in keys) {
            stmt.I0(argIndex, item)
            argIndex++
        }
        database.d()
        val cursor: Cursor = b_2.b(database, stmt, false, null)
        try {
            val indexMapKey = a_2.e(cursor, "articleIdKey")
            val indexArticleId: Int = a_2.e(cursor, "articleId")
            val indexArticleJson: Int = a_2.e(cursor, "articleJson")
            val indexLastModified: Int = a_2.e(cursor, "lastModified")
            val indexExpirationTime: Int = a_2.e(cursor, "expirationTime")

            while (cursor.moveToNext()) {
                val mapKey: String = cursor.getString(indexMapKey)
                // A row is rejected only when every entity column is NULL; a single non-null
                // column is enough to build the value.
                if (cursor.isNull(indexArticleId) && cursor.isNull(indexArticleJson) &&
                    cursor.isNull(indexLastModified) && cursor.isNull(indexExpirationTime)
                ) {
                    throw IllegalStateException("The column(s) of the map value object of type 'ArticleEntity' are NULL but the map's value type argument expect it to be NON-NULL")
                }
                val value = ArticleEntity(
                    articleId=
                        cursor.getString(indexArticleId),
                    articleJson=
                        cursor.getString(indexArticleJson),
                    lastModified=
                        if (cursor.isNull(indexLastModified)) null
                        else cursor.getString(indexLastModified),
                    expirationTime=
                        cursor.getLong(indexExpirationTime),
                )
                // The first row for a key wins; later duplicates are ignored rather than
                // overwriting it.
                if(mapKey !in result){
                    result.put(mapKey, value)
                }

            }
        } finally {
            cursor.close()
            // Closing the cursor before releasing the statement keeps the release after all reads,
            // even when a row throws.
            stmt.release()
        }
        return result
    }

    override fun insertArticles(vararg entity: ArticleEntity) {
        database.d()
        database.e()
        try {
            // All entities are written inside one transaction, so either the whole vararg batch is
            // committed or none is.
            insertionAdapter.k(entity)
            database.D()
        } finally {
            database.i()
        }
    }

    override fun deleteExpired(expirationTime: Long) {
        database.d()
        // The statement is borrowed from deleteQuery and must be handed back through h in the
        // outer finally, even if the transaction fails.
        val stmt = deleteQuery.b()
        stmt.V0(1, expirationTime)
        try {
            database.e()
            try {
                // D marks the transaction successful only after the delete runs; if C throws, i
                // ends the transaction without that mark.
                stmt.C()
                database.D()
            } finally {
                database.i()
            }
        } finally {
            deleteQuery.h(stmt)
        }
    }

    override fun getLastModifiedByIds(articleIds: Set<String>): Map<String, ArticleLastModifiedEntity> {
        val result: MutableMap<String, ArticleLastModifiedEntity> = mutableMapOf()

        val stringBuilder = d_2.b()
        stringBuilder.append(
            "SELECT articleId as articleIdKey, articleId, lastModified FROM articleEntity"
        )
        stringBuilder.append(" WHERE articleId IN (")
        val inputSize = articleIds.size
        d_2.a(stringBuilder, inputSize)
        stringBuilder.append(")")
        val sql = stringBuilder.toString()
        val stmt = u_2.x.a(sql, inputSize)
        var argIndex = 1
        for (item in articleIds) {
            stmt.I0(argIndex, item)
            argIndex++
        }
        database.d()
        val cursor: Cursor = b_2.b(database, stmt, false, null)
        try {
            val indexMapKey = a_2.e(cursor, "articleIdKey")
            // Fixed positions of articleId and lastModified in the SELECT list
            val indexArticleId: Int = 1
            val indexLastModified: Int = 2

            while (cursor.moveToNext()) {
                val mapKey: String = cursor.getString(indexMapKey)
                if (cursor.isNull(indexArticleId) && cursor.isNull(indexLastModified)) {
                    throw IllegalStateException("The column(s) of the map value object of type 'ArticleLastModifiedEntity' are NULL but the map's value type argument expect it to be NON-NULL")
                }
                val value = ArticleLastModifiedEntity(
                    articleId =
                        cursor.getString(indexArticleId),
                    lastModified =
                        if (cursor.isNull(indexLastModified)) null
                        else cursor.getString(indexLastModified),
                )
                // As in loadAll, a duplicate key keeps the first row read.
                if (mapKey !in result) {
                    result.put(mapKey, value)
                }
            }
        } finally {
            cursor.close()
            stmt.release()
        }
        return result
    }

    companion object {
        fun emptyList(): List<Any?> = kotlin.collections.emptyList()
    }
}
