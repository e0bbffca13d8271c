/*
 * Runs the graph's FrontpageRepository against a ContentServer on a free local port, with Room as
 * its offline store. Before any test, system properties point the app's backend, Remote Config and
 * settings URLs at that port. Each test instance starts a server and empties every Room table.
 * Tests then sync or fetch online, and some stop the server and flush the in-memory caches, so
 * that answers can only come from Room. Calls run on IO through io while the main looper is idled,
 * with a 40 s limit.
 */
package app.sync

import app.di.component.AppComponent
import app.readinglist2.ReadingListResult
import dagger.hilt.internal.GeneratedComponentManagerHolder
import dk.jp.android.entities.capi.servicePage.ServicePage
import dk.jp.android.entities.frapi.frontpage.Frontpage
import dk.jp.android.features.articleList.ArticleListViewModel
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.ContentServer
import java.net.ServerSocket

/** The data repository the graph builds (JpApplication's), against the content stand-in, with Room as its cache. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    companion object {
        /**
         * Port 0 picks a free port; the socket is closed at once so the ContentServer can bind it.
         */
        private val port = ServerSocket(0).use { it.localPort }
        private val frontpage = ArticleListViewModel.getFrontPageKey()

        @JvmStatic
        @BeforeClass
        fun settings() {
            // Set once before the class's tests, so the URLs the app reads all point at the local
            // server.
            val url = "http://127.0.0.1:$port"
            System.setProperty("bff.url", url)
            System.setProperty("firebase.remoteconfig.url", "$url/remoteconfig")
            System.setProperty("usercentrics.settings.url", "$url/usercentrics")
        }
    }

    /**
     * Started when the test instance is built; set to null once stopped, so later closes skip it.
     */
    private var server: ContentServer? = ContentServer(ContentServer.defaultData(), port).start()
    private val component = (RuntimeEnvironment.getApplication() as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
    private val repository = component.dataRepository as FrontpageRepository
    /**
     * Emptied on IO before each test, so stored rows from another test can't answer.
     */
    private val db = component.roomDatabase.also { runBlocking(Dispatchers.IO) { it.clearAllTables() } }

    @After
    fun stop() {
        // Closes the server after each test unless a test has already stopped it.
        server?.close()
    }

    private fun stopServer() {
        server?.close()
        server = null
    }

    /** Runs the call off the main thread while the main looper runs (the repository reads its menu there). */
    private fun <T> io(block: suspend () -> T): T {
        val call = CoroutineScope(Dispatchers.IO).async { block() }
        // A 40 s limit, after which check throws IllegalStateException.
        val deadline = System.currentTimeMillis() + 40_000
        while (!call.isCompleted) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // getCompleted returns the result, or throws what the call threw.
        return call.getCompleted()
    }

    @Test
    fun startUpSyncStoresTemplateMenuFrontpagesAndArticlesInRoom() {
        // The INITIAL sync must store the template, menu, front pages and articles, as the reads
        // below check.
        assertEquals(SyncStatus.OK, io { repository.syncData(FetchPolicy.INITIAL, frontpage) })
        io {
            assertNotNull(db.articleTemplateDao().get())
            assertTrue(db.menuDao().get().menuJson.contains("Indland"))
            // loadAll returns a map keyed by id; both the front page and section 1001 must be
            // stored.
            val stored = db.frontpageDao().loadAll(setOf(frontpage, "1001"))
            assertEquals(setOf(frontpage, "1001"), stored.keys)
            assertTrue(db.articleDao().loadAll(setOf("10101")).containsKey("10101"))
        }
        // The menu's first three sections, in order.
        assertEquals(listOf("Forside", "Seneste nyt", "Indland"), repository.getMenu()!!.sections!!.take(3).map { it.title })
    }

    @Test
    fun frontpageForASectionAndArticleLookupOnline() {
        // A section front page fetched online must list articles.
        val page = io { repository.getFrontpage("1001") }.data as Frontpage
        assertTrue(page.articleIds.isNotEmpty())
        val id = page.articleIds.first()
        assertEquals(id, io { repository.getArticle(id, FetchPolicy.ONLINE) }!!.id.toString())
        // The server has no article 99999, so the online lookup gives null.
        assertNull(io { repository.getArticle("99999", FetchPolicy.ONLINE) })
    }

    @Test
    fun serverDownAnswersFromRoom() {
        // The sync fills Room before the server goes away.
        assertEquals(SyncStatus.OK, io { repository.syncData(FetchPolicy.INITIAL, frontpage) })
        stopServer()
        repository.flushCaches()
        // Both in-memory caches are emptied, so the reads below can only come from Room.
        repository.frontpageCache.clear()

        // With the server down, the sync reports something other than OK.
        assertNotEquals(SyncStatus.OK, io { repository.syncData(FetchPolicy.ONLINE, frontpage) })
        assertEquals("10101", io { repository.getArticle("10101", FetchPolicy.ONLINE_WITH_FALLBACK) }!!.id.toString())
        // ONLINE does not read Room, so it gives null; only ONLINE_WITH_FALLBACK finds the stored
        // article.
        assertNull(io { repository.getArticle("10101", FetchPolicy.ONLINE) })
        assertTrue((io { repository.getFrontpage(frontpage) }.data as Frontpage).articleIds.contains("10101"))
        // Job ads stored by the sync are read back from Room.
        assertEquals(setOf(9001, 9002, 9003), io { repository.getJobAds() }.map { it.id }.toSet())
    }

    @Test
    fun servicePageAndSectionHierarchyOnlineThenFromRoom() {
        assertTrue((io { repository.getServicePage("50001") } as ServicePage).bodyText!!.contains("Kontakt"))
        // Three sections fetched online; the same three must come back OFFLINE after the server
        // stops.
        assertEquals(3, (io { repository.bffService.getSectionHierarchyAppData(FetchPolicy.ONLINE) }.data as List<*>).size)
        stopServer()
        assertEquals(3, (io { repository.bffService.getSectionHierarchyAppData(FetchPolicy.OFFLINE) }.data as List<*>).size)
        assertTrue((io { repository.getServicePage("50001") } as ServicePage).bodyText!!.contains("Kontakt"))
    }

    @Test
    fun unchangedArticleIsLeftOutOnlineAndServedFromRoom() {
        val first = io { repository.getArticle("10102", FetchPolicy.ONLINE) }!!
        // Only the in-memory cache is flushed; the Room copy stays, and its lastModified goes out
        // with the next request.
        repository.flushCaches()
        // The app sends the stored version's lastModified, so the server has nothing newer...
        assertNull(io { repository.getArticle("10102", FetchPolicy.ONLINE) })
        // ...and the fallback reads the stored one.
        assertEquals(first.id, io { repository.getArticle("10102", FetchPolicy.ONLINE_WITH_FALLBACK) }!!.id)
    }

    @Test
    fun readingListEntryIs401WithoutAUserAndFallsBackToRoomWhenTheServerIsDown() {
        val bff = repository.bffService
        // A body without a token gets 401 from the server, which comes back as UNAUTHORIZED.
        assertEquals(ReadingListResult.UNAUTHORIZED, io { bff.updateReadingList("{}".toRequestBody(), 10101, FetchPolicy.ONLINE) })
        val user = """{"accessToken":"reader-1"}""".toRequestBody()
        assertEquals(ReadingListResult.IS_IN_READING_LIST, io { bff.updateReadingList(user, 10101, FetchPolicy.ONLINE) })
        stopServer()
        // The flag stored after the server's answer is what the fallback reads.
        assertEquals(ReadingListResult.IS_IN_READING_LIST, io { bff.updateReadingList(user, 10101, FetchPolicy.ONLINE_WITH_FALLBACK) })
        // 10102 was never answered online, so no flag is stored and the fallback fails.
        assertEquals(ReadingListResult.FAILED, io { bff.updateReadingList(user, 10102, FetchPolicy.ONLINE_WITH_FALLBACK) })
    }
}
