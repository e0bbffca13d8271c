/*
 * Checks which search queries parseQueryArticleId turns into an article id and which it leaves as
 * text (null). The prefix matches in any letter case, and the ID form must be the whole query.
 */
package dk.jp.android.features.search

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A query of the form ID:<5 to 15 digits> names an article to open instead of a search. */
@RunWith(RobolectricTestRunner::class)
class SearchFragmentTest {

    private val fragment = SearchFragment()

    @Test
    fun idQueryNamesTheArticle() {
        assertEquals(10101, fragment.parseQueryArticleId("ID:10101"))
        assertEquals(10101, fragment.parseQueryArticleId("id:10101"))
    }

    @Test
    fun otherQueriesAreSearchedAsText() {
        // Three digits is fewer than the five the form needs.
        assertNull(fragment.parseQueryArticleId("ID:123"))
        // The ID form inside a longer query does not count, so this query is searched as text.
        assertNull(fragment.parseQueryArticleId("trafik ID:10101"))
        // Eleven digits is within the 5-to-15 count, yet the result must still be null: the value
        // is larger than Int.MAX_VALUE (2147483647).
        assertNull(fragment.parseQueryArticleId("ID:99999999999"))
        assertNull(fragment.parseQueryArticleId("  "))
    }
}
