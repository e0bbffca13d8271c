/*
 * openSearch is shared with SearchPagingTest. It starts ArticleListActivity and opens search
 * through the search button in the drawer's header. It then returns the SearchFragment that has
 * been added. The tests drive the fragment's view model directly with search(query) and let the
 * main looper run for a fixed time. They then check getResults(), getStatus() and the results
 * adapter. StandIns are started once for the class, so queries hit the content server's data.
 */
package dk.jp.android.features.search

import dk.jp.android.entities.capi.searchResults.SearchDocsItem
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.articleView.ArticleViewFragment
import dk.jp.android.features.drawerMenu.DrawerMenuFragment
import search.SearchResultViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.StandIns.runFor

/** Starts the app and opens its search as a reader does: the search button in the drawer's header. */
internal fun openSearch(): SearchFragment {
    val activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
    // Lets the startup's queued work run, so that the drawer fragment and its header binding exist
    // before they are looked up.
    runFor(1000)
    // single() throws unless there is exactly one DrawerMenuFragment.
    activity.supportFragmentManager.fragments.filterIsInstance<DrawerMenuFragment>().single().headerBinding!!.searchButton.performClick()
    runFor(500)
    // first throws NoSuchElementException if no SearchFragment was added within the 500 ms.
    return activity.supportFragmentManager.fragments.first { it is SearchFragment } as SearchFragment
}

/** Search opened from the drawer lists the content stand-in's articles that match the query. */
@RunWith(RobolectricTestRunner::class)
class SearchScreenTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun contentStandIn() {
            stubs.StandIns.start()
        }
    }

    @Test
    fun queryListsMatchingArticles() {
        val search = openSearch()
        search.viewModel!!.search("trafik")
        runFor(2000)

        // Only rows that carry an articleId count as articles. Any other row in the results is
        // left out.
        val articles = search.viewModel!!.getResults().value.filter { it.articleId != null }
        assertTrue(articles.isNotEmpty())
        // Every article must contain the query in its title or teaser, ignoring letter case.
        assertTrue(articles.all { "${it.title} ${it.teaser}".contains("trafik", ignoreCase = true) })
        // Uses >= because the adapter may hold rows besides the articles.
        assertTrue(search.resultsAdapter!!.itemCount >= articles.size)
    }

    @Test
    fun queryWithoutMatchShowsTheEmptyState() {
        val search = openSearch()
        search.viewModel!!.search("zzzingenting")
        runFor(2000)

        // A query with no hits sets the status to the string "EMPTY".
        assertEquals("EMPTY", search.viewModel!!.getStatus().value)
        assertEquals(emptyList<SearchDocsItem>(), search.viewModel!!.getResults().value.filter { it.articleId != null })
    }

    @Test
    fun blankQueryLeavesTheResultsAsTheyWere() {
        val search = openSearch()
        search.viewModel!!.search("trafik")
        runFor(2000)
        // the articles listed (a load-more footer may come and go meanwhile)
        val shown = search.viewModel!!.getResults().value.filter { it.url != null }

        // A query of only spaces must leave the listed articles untouched, neither cleared nor
        // searched.
        search.viewModel!!.search("   ")
        runFor(500)
        assertEquals(shown, search.viewModel!!.getResults().value.filter { it.url != null })
    }

    @Test
    fun tappedResultOpensItsArticle() {
        val search = openSearch()
        search.viewModel!!.search("trafik")
        runFor(2000)

        val list = search.binding!!.searchResults
        // Takes the first laid-out row whose holder is a SearchResultViewHolder, skipping other
        // row types. firstNotNullOf throws if no such row is on screen.
        val row = (0 until list.adapter!!.itemCount).firstNotNullOf { list.findViewHolderForAdapterPosition(it) as? SearchResultViewHolder }
        // bindingAdapterPosition ties the tapped row to its entry in the results.
        val articleId = search.viewModel!!.getResults().value[row.bindingAdapterPosition].articleId
        row.itemView.performClick()
        runFor(1000)

        val article = search.requireActivity().supportFragmentManager.fragments.first { it is ArticleViewFragment } as ArticleViewFragment
        // The opened article must be the one the tapped row showed.
        assertEquals(articleId, article.articleId)
    }
}
