/*
 * Runs the main screen with bff.url pointed at a port where nothing listens. A ContentServer is
 * started on that same port only for the steps that need an answer. JUnit builds a new instance
 * per test, so each test gets its own controller and calls setup() itself after any reset. list,
 * rows and texts read the current list fragment, its sorted article ids, and every TextView text
 * under a view. The @AfterClass step calls StandIns.start again so later classes get a working
 * bff.url.
 */
package dk.jp.android.features.articleList

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.articlelist.ArticleListAdapterImpl
import app.res.R
import dk.jp.android.entities.frapi.frontpage.article.FRAPIArticle
import dk.jp.common.NetworkConnectivityMonitor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import resource.Resource
import stubs.StandIns
import stubs.server.ContentServer
import java.net.ServerSocket

/** The main screen when the content stand-in (bff.url, a port of its own here) does not answer. */
@RunWith(RobolectricTestRunner::class)
class ArticleListErrorStateTest {

    companion object {
        /**
         * A free port is found by binding to 0 and closing the socket; nothing listens there until
         * a test starts a ContentServer on it.
         */
        private val port = ServerSocket(0).use { it.localPort }

        @JvmStatic
        @BeforeClass
        fun closedPort() {
            StandIns.start()
            // Set after StandIns.start so it replaces the content URL StandIns set.
            System.setProperty("bff.url", "http://127.0.0.1:$port")
        }

        @JvmStatic
        @AfterClass
        fun standInsAgain() = StandIns.start()
    }

    private val app = Robolectric.buildActivity(ArticleListActivity::class.java)

    private fun list() = app.get().currentFragment as? ArticleListFragment

    private fun rows() = (list()?.adapter as? ArticleListAdapterImpl)?.items?.values
        ?.mapNotNull { (it.content as? FRAPIArticle)?.id }?.takeIf { it.isNotEmpty() }?.sorted()

    /**
     * Walks ViewGroups depth-first and collects the text of every TextView, so a snackbar's
     * message is found anywhere under the coordinator.
     */
    private fun texts(view: View): List<String> = (view as? TextView)?.let { listOf(it.text.toString()) }
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } } ?: emptyList()

    @Test
    fun atAFirstStartWithoutTheStandInTheListShowsItsErrorAndItsRetryLoadsIt() {
        // A first start: nothing cached (a new database; the process's one holds what earlier tests synced).
        StandIns.forgetCachedContent()
        app.setup()
        StandIns.runFor(20_000) { list()?.binding?.constraintEmpty?.visibility == View.VISIBLE }
        assertEquals(Resource.Status.ERROR, list()!!.viewModel!!.getArticleListFlow().value.status)
        // The expected text depends on what the monitor reports: with a network the error is
        // technical, without one it is the missing-connection text.
        val description = if (NetworkConnectivityMonitor.isConnected()) R.string.bottom_sheet_dialog_fragment_technical_error_universal
            else R.string.bottom_sheet_dialog_fragment_missing_internet_connection_universal
        assertEquals(app.get().getString(description), list()!!.binding!!.constraintEmptyContent.tvDescription.text.toString())
        val retry = list()!!.binding!!.constraintEmptyContent.buttonCallToAction
        assertEquals(View.VISIBLE, retry.visibility)
        assertEquals("no second button", View.GONE, list()!!.binding!!.constraintEmptyContent.llExtra.visibility)

        // Tapped while the stand-in is still down: the reader is told the sync failed, the error view stays.
        retry.performClick()
        val failed = app.get().getString(R.string.loading_general_error)
        StandIns.runFor(20_000) { failed in texts(app.get().binding!!.coordinatorLayout) }
        assertTrue(failed in texts(app.get().binding!!.coordinatorLayout))
        // A short wait to confirm the error view is still shown after the failed retry.
        StandIns.runFor(2_000) { list()?.binding?.constraintEmpty?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, list()!!.binding!!.constraintEmpty.visibility)

        // use closes the server when the block ends, so the tap and the wait for rows both happen
        // while it answers.
        ContentServer(ContentServer.defaultData(), port).start().use {
            StandIns.tap(retry)
            StandIns.runFor(20_000) { rows() != null }
        }
        assertEquals((10101..10108).toList(), rows())
        assertEquals(View.VISIBLE, list()!!.binding!!.articleList.visibility)
        assertEquals(View.GONE, list()!!.binding!!.constraintEmpty.visibility)
    }

    @Test
    fun aPullToRefreshWhileTheStandInIsDownKeepsTheListAndTellsTheReader() {
        // The list loads while the server answers. Leaving the block closes the server before the
        // pull.
        ContentServer(ContentServer.defaultData(), port).start().use {
            app.setup()
            StandIns.runFor(20_000) { rows() != null }
        }
        val swipe = app.get().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)!!
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The sync falls back to what Room holds: the list stays and a snackbar says it shows saved content.
        val cached = app.get().getString(R.string.loading_cache)
        val coordinator = app.get().binding!!.coordinatorLayout
        StandIns.runFor(20_000) { cached in texts(coordinator) }
        assertTrue(cached in texts(coordinator))
        assertEquals((10101..10108).toList(), rows())
        assertEquals(View.VISIBLE, list()!!.binding!!.articleList.visibility)
    }
}
