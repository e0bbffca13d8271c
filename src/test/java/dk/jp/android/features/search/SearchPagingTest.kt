/*
 * Robolectric tests of search paging, over a ContentServer whose data is the default set plus 25
 * hits on "bro", more than one page of 20. The companion builds the data and server when the class
 * loads, starts StandIns and points bff.url at this server before the tests, and afterwards closes
 * it and calls StandIns.start() again. Each test opens search through openSearch, waits for the
 * first page, then scrolls the list from top to end several times so further pages are asked for.
 * Connectivity is changed by calling NetworkConnectivityMonitor.ConnectivityCallback directly with
 * one shadow network. The list closes with a marker row titled "VIEW_NO_MORE" when every hit is
 * in, or "NO_CONNECTION" when offline.
 */
package dk.jp.android.features.search

import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.common.NetworkConnectivityMonitor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetwork
import stubs.StandIns
import stubs.StandIns.runFor
import stubs.server.ContentServer
import java.nio.file.Files

/** Search over more hits than one page (SEARCH_ROWS, 20): the content stand-in's data with 25 articles on "bro". */
@RunWith(RobolectricTestRunner::class)
class SearchPagingTest {

    companion object {
        /**
         * Each search.jsonl line gets its number n in its title, an article URL ending in 20000 +
         * n, and a publishEpoch of the same base plus n, so all 25 differ.
         */
        private val data = Files.createTempDirectory("search").also { dir ->
            ContentServer.defaultData().toFile().copyRecursively(dir.toFile())
            Files.write(dir.resolve("search.jsonl"), (1..25).map {
                """{"publishEpoch": ${1797231600000 + it}, "homeSectionName": "Indland", "title": "Ny bro nummer $it", "url": "/content/article/${20000 + it}"}"""
            })
        }
        private val server = ContentServer(data, 0)

        @JvmStatic
        @BeforeClass
        fun manyHits() {
            StandIns.start()
            System.setProperty("bff.url", server.start().url())
        }

        @JvmStatic
        @AfterClass
        fun standInsAgain() {
            server.close()
            StandIns.start()
        }
    }

    /**
     * One network object, so onLost names the same network onAvailable announced.
     */
    private val network = ShadowNetwork.newInstance(1)

    private fun searchFor(query: String, app: ActivityController<ArticleListActivity> = Robolectric.buildActivity(ArticleListActivity::class.java)): SearchFragment {
        val search = openSearch(app)
        search.viewModel!!.search(query)
        // Waits up to 5 s for the first results; the !! throws if the fragment has no view model.
        runFor(5000) { search.viewModel!!.getResults().value.isNotEmpty() }
        return search
    }

    /** Scrolls the list to its top and then to its end, as a reader does, [times] times. */
    private fun scrollToTheEnd(search: SearchFragment, times: Int) = repeat(times) {
        val list = search.binding!!.searchResults
        list.scrollToPosition(0)
        runFor(300)
        // itemCount - 1 is the last row, footer included.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        runFor(1000)
    }

    private fun titles(search: SearchFragment) = search.viewModel!!.getResults().value.map { it.title }

    @Test
    fun scrolledToTheEndEveryHitShowsThenTheEndRowOnce() {
        NetworkConnectivityMonitor.ConnectivityCallback().onAvailable(network)
        val search = searchFor("bro")
        // Only rows titled "Ny bro" are counted, so a footer row does not change the 20.
        assertEquals(20, titles(search).count { it!!.startsWith("Ny bro") })

        scrollToTheEnd(search, 4)
        assertEquals((1..25).map { "Ny bro nummer $it" } + "VIEW_NO_MORE", titles(search))
        // 25 hits plus one end row give 26.
        assertEquals(26, search.resultsAdapter!!.itemCount)
    }

    @Test
    fun afterTheReaderLeftAndCameBackScrollingStillLoadsTheNextPage() {
        NetworkConnectivityMonitor.ConnectivityCallback().onAvailable(network)
        val app = Robolectric.buildActivity(ArticleListActivity::class.java)
        val search = searchFor("bro", app)
        // The screen is stopped and resumed after the first page and before any scrolling.
        app.leaveAndComeBack()

        scrollToTheEnd(search, 4)
        assertEquals((1..25).map { "Ny bro nummer $it" } + "VIEW_NO_MORE", titles(search))
    }

    @Test
    fun offlineWithAPageDueOneNoConnectionRowShowsHoweverOftenTheListIsScrolled() {
        NetworkConnectivityMonitor.ConnectivityCallback().onAvailable(network)
        val search = searchFor("bro")
        // Lost after the first page, so the second page falls due while offline.
        NetworkConnectivityMonitor.ConnectivityCallback().onLost(network)
        try {
            scrollToTheEnd(search, 4)
            // Four passes still leave the 20 loaded hits and exactly one NO_CONNECTION row.
            assertEquals((1..20).map { "Ny bro nummer $it" } + "NO_CONNECTION", titles(search))
        } finally {
            NetworkConnectivityMonitor.ConnectivityCallback().onAvailable(network)
        }
    }
}
