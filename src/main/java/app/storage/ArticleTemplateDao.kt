package app.storage

import app.storage.model.ArticleTemplateEntity
import f6.j_2
import f6.r_2
import f6.u_2
import h6.a_2
import h6.b_2
import k6.k_2

/**
 * Stores a single template row addressed by articleTemplateId 0.
 */
class ArticleTemplateDao(private val database: r_2) :
    ListStore<ArticleTemplateEntity> {

    private val insertionAdapter =
        object : j_2<ArticleTemplateEntity>(database) {
            override fun e(): String =
                "INSERT OR REPLACE INTO `ArticleTemplateEntity` (`articleTemplateJson`,`expirationTime`,`articleTemplateId`) VALUES (?,?,?)"

            override fun i(stmt: k_2, value: ArticleTemplateEntity) {
                with(stmt) {
                    I0(1, value.articleTemplateJson)
                    V0(2, value.expirationTime)
                    // The Int id is widened to Long because integer binding takes only Long.
                    V0(3, value.articleTemplateId.toLong())
                }
            }
        }

    /**
     * Writing an entity with the same id replaces the stored row.
     */
    override fun setItems(vararg entity: ArticleTemplateEntity) {
        database.d()
        database.e()
        try {
            insertionAdapter.k(entity)
            database.D()
        } finally {
            database.i()
        }
    }

    override fun get(): ArticleTemplateEntity? {
        val stmt = u_2.x.a(
            "SELECT * FROM ArticleTemplateEntity WHERE articleTemplateId IS (0)", 0
        )
        database.d()
        val cursor = b_2.b(database, stmt, false, null)
        return try {
            val indexArticleTemplateJson = a_2.e(cursor, "articleTemplateJson")
            val indexExpirationTime = a_2.e(cursor, "expirationTime")
            val indexArticleTemplateId = a_2.e(cursor, "articleTemplateId")
            // Only the first row is read; with no stored row the result is null.
            if (cursor.moveToFirst()) {
                val tmpArticleTemplateJson: String = cursor.getString(indexArticleTemplateJson)
                val tmpExpirationTime = cursor.getLong(indexExpirationTime)
                val tmpArticleTemplateId = cursor.getInt(indexArticleTemplateId)
                ArticleTemplateEntity(
                    articleTemplateJson = tmpArticleTemplateJson,
                    expirationTime = tmpExpirationTime,
                    articleTemplateId = tmpArticleTemplateId
                )
            } else {
                null
            }
        } finally {
            cursor.close()
            stmt.release()
        }
    }

    companion object {
        fun emptyList(): List<Any?> = kotlin.collections.emptyList()
    }
}
