/*
 * Records read article ids as a string set in the default shared preferences and answers whether
 * an id is in that set. Both steps act only while AuthFlags.flags is true; otherwise nothing is
 * stored and every id counts as unread.
 */
package reading

import androidx.core.content.edit
import app.actions.getDefaultPreferences
import app.res.AuthFlags
import dk.jp.android.app.JpApplication

class ArticleReadStore : ArticleStore {

    init {
        getReadArticleIds()
    }

    override fun markAsRead(articleId: String) {
        if (AuthFlags.flags) {
            var readIds: Set<String> = getReadArticleIds().toMutableSet().apply { add(articleId) }
            val allValues = readIds

            // keep small amount of stored values
            if (allValues.count() - 1000 >= 0) {
                // With 1000 ids after the add, takeLast(1000 - 900) keeps the last 100 in the
                // set's iteration order; with 1200 ids it keeps 300.
                readIds = allValues.toList().takeLast(allValues.count() - 900).toMutableSet()
            }

            // commit = true writes the set synchronously before returning.
            preferences.edit(commit = true) { putStringSet(ARTICLES_READ_LIST, readIds) }
        }
    }

    override fun isRead(articleId: String): Boolean {
        if (AuthFlags.flags) {
            // A missing set gives null, so the == true check returns false.
            return preferences.getStringSet(ARTICLES_READ_LIST, null)?.contains(articleId) == true
        }
        return false
    }

    private fun getReadArticleIds(): Set<String> {
        return preferences.getStringSet(ARTICLES_READ_LIST, emptySet()) ?: emptySet()
    }

    private val preferences get() = JpApplication.applicationContext.getDefaultPreferences()

    companion object {
        private const val ARTICLES_READ_LIST = "articles_read_list"
    }
}
