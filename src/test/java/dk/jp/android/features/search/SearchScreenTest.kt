/*
 * Robolectric tests of the search screen, plus two internal helpers that SearchPagingTest also
 * uses: openSearch, which opens search through the drawer header's button, and leaveAndComeBack,
 * which stops and resumes the activity without destroying it. The test class calls
 * StandIns.start() once, then each test opens search, calls viewModel.search and checks the
 * results list, the status, the soft keyboard or the article opened by a tap. Rows without an
 * articleId or url are filtered out before comparing, so footer rows do not count.
 */
package dk.jp.android.features.search

import dk.jp.android.entities.capi.searchResults.SearchDocsItem
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.articleView.ArticleViewFragment
import dk.jp.android.features.drawerMenu.DrawerMenuFragment
import search.SearchResultViewHolder
import android.view.inputmethod.InputMethodManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.StandIns.runFor

/** Starts the app ([app]) and opens its search as a reader does: the search button in the drawer's header. */
internal fun openSearch(app: ActivityController<ArticleListActivity> = Robolectric.buildActivity(ArticleListActivity::class.java)): SearchFragment {
    // setup() brings the activity to resumed, and the runFor lets the drawer fragment attach
    // before its button is tapped.
    val activity = app.setup().get()
    runFor(1000)
    // single() throws unless exactly one DrawerMenuFragment is attached.
    activity.supportFragmentManager.fragments.filterIsInstance<DrawerMenuFragment>().single().headerBinding!!.searchButton.performClick()
    runFor(500)
    return activity.supportFragmentManager.fragments.first { it is SearchFragment } as SearchFragment
}

/** The reader leaves the app with the search open and comes back to it: the screen is stopped, not destroyed. */
internal fun ActivityController<ArticleListActivity>.leaveAndComeBack() {
    // No destroy step, so the fragment and view model the caller holds stay the ones on screen.
    pause().stop().restart().resume()
    runFor(500)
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

        val articles = search.viewModel!!.getResults().value.filter { it.articleId != null }
        assertTrue(articles.isNotEmpty())
        // Each article must contain "trafik" in its title or teaser, in any case.
        assertTrue(articles.all { "${it.title} ${it.teaser}".contains("trafik", ignoreCase = true) })
        // At least as many rows as articles, since the adapter may add non-article rows.
        assertTrue(search.resultsAdapter!!.itemCount >= articles.size)
    }

    @Test
    fun queryWithoutMatchShowsTheEmptyState() {
        val search = openSearch()
        search.viewModel!!.search("zzzingenting")
        runFor(2000)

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

        // A query of spaces only.
        search.viewModel!!.search("   ")
        runFor(500)
        // Compared by rows with a url, so a footer that appears or vanishes in the meantime does
        // not matter.
        assertEquals(shown, search.viewModel!!.getResults().value.filter { it.url != null })
    }

    @Test
    fun theKeyboardShowsWhenTheSearchOpensAndNotAgainWhenTheReaderComesBack() {
        val app = Robolectric.buildActivity(ArticleListActivity::class.java)
        val search = openSearch(app)
        val keyboard = shadowOf(app.get().getSystemService(InputMethodManager::class.java))
        assertTrue(keyboard.isSoftInputVisible)

        // Hidden by hand first, so after resuming the assertion shows whether coming back reopened
        // it.
        app.get().hideKeyboard(search.requireView())
        app.leaveAndComeBack()
        assertFalse(keyboard.isSoftInputVisible)
    }

    @Test
    fun tappedResultOpensItsArticle() {
        val search = openSearch()
        search.viewModel!!.search("trafik")
        runFor(2000)

        val list = search.binding!!.searchResults
        // The first adapter position bound to a SearchResultViewHolder; firstNotNullOf throws if
        // none is bound.
        val row = (0 until list.adapter!!.itemCount).firstNotNullOf { list.findViewHolderForAdapterPosition(it) as? SearchResultViewHolder }
        // Assumes adapter positions match indexes in the view model's results.
        val articleId = search.viewModel!!.getResults().value[row.bindingAdapterPosition].articleId
        row.itemView.performClick()
        runFor(1000)

        val article = search.requireActivity().supportFragmentManager.fragments.first { it is ArticleViewFragment } as ArticleViewFragment
        assertEquals(articleId, article.articleId)
    }
}
