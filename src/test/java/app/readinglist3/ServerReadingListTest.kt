/*
 * Runs ReadingListRepository over the app graph's bffService against the local content server,
 * which keeps one list per access token. Reader gives a fixed access state and a request body that
 * carries its token, or no token when signed out. Each test starts the activity and reports a
 * network first, so the repository sees the app online. Repository calls run on IO through io,
 * while the main looper keeps running.
 */
package app.readinglist3

import android.content.Intent
import android.os.Looper
import app.auth.AuthManager
import app.auth.AuthManagerView
import app.di.component.AppComponent
import app.readinglist2.ReadingListResult
import app.sync.BaseRepository
import dagger.hilt.internal.GeneratedComponentManagerHolder
import dk.jp.jpauthmanager.entities.internal.UserAccessData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import app.sync.FetchPolicy
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import android.net.ConnectivityManager
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.common.NetworkConnectivityMonitor
import java.lang.ref.WeakReference

/** The backend reading list (as AppModule builds it with server lists on) against the content stand-in, which keeps each user's list. */
@RunWith(RobolectricTestRunner::class)
class ServerReadingListTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun contentStandIn() {
            stubs.StandIns.start()
        }
    }

    /** A reader as the sign-in gives them: reading-list access and the body with their token (none: signed out). */
    private class Reader(private val token: String?, access: Boolean = token != null) : AuthManager {
        /**
         * The state never changes: the token decides the second argument, and access decides the
         * third and tenth.
         */
        private val state = MutableStateFlow(UserAccessData(false, token != null, access, false, null, null, false, false, false, access, false, null))
        override suspend fun getAccessToken() = token
        override suspend fun getIdToken() = token
        override suspend fun suspendBindView(authManagerView: WeakReference<AuthManagerView>) {}
        override suspend fun suspendUnbindView(authManagerView: WeakReference<AuthManagerView>) {}
        override suspend fun suspendRefreshAccess() {}
        override suspend fun suspendHandleIntent(intent: Intent?) {}
        override fun getAccessStateFlow() = state
        override fun userInfo() = ""
        /**
         * Without a token the body is an empty JSON object, which the server answers with 401.
         */
        override suspend fun requestBody(): RequestBody? = if (token == null) "{}".toRequestBody() else """{"accessToken":"$token"}""".toRequestBody()
        override fun getHttpClient() = OkHttpClient()
    }

    /**
     * The application's Hilt component, cast to AppComponent to reach the same objects the app
     * uses.
     */
    private val component = (RuntimeEnvironment.getApplication() as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
    /**
     * The bffService behind the graph's data repository, shared by every repository the tests
     * build.
     */
    private val bff = (component.dataRepository as BaseRepository).bffService

    /** The app started (it listens for the network) on a device whose network is up (the host's part). */
    @Before
    fun startOnline() {
        // The monitor is one per process: let go of a network callback an earlier test's app left registered.
        NetworkConnectivityMonitor.unregisterCallback(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        // Reports the network to every registered callback, including the one the new activity's
        // start registered.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
    }

    /**
     * Polls every 20 ms and idles the main looper, since repository work may post to it and would
     * stall otherwise.
     */
    private fun <T> io(block: suspend () -> T): T {
        val call = CoroutineScope(Dispatchers.IO).async { block() }
        while (!call.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // await returns the result, or throws the failure of the finished call.
        return runBlocking { call.await() }
    }

    @Test
    fun eachReaderKeepsTheirOwnListOnTheServer() {
        // Both repositories share one bff, so only the token in the body tells their lists apart.
        val anna = ReadingListRepository(Reader("anna"), bff)
        val bo = ReadingListRepository(Reader("bo"), bff)
        assertEquals(ReadingListResult.ADDED, io { anna.addToReadingList("10101") })
        assertEquals(ReadingListResult.IS_IN_READING_LIST, io { anna.fetchReadingListState("10101") })
        // Anna's add doesn't show up in Bo's list.
        assertEquals(ReadingListResult.IS_EMPTY, io { bo.isListEmpty() })

        assertEquals(ReadingListResult.REMOVED, io { anna.removeFromReadingList("10101") })
        assertEquals(ReadingListResult.IS_EMPTY, io { anna.isListEmpty() })
    }

    @Test
    fun theFirstPageIsSyncedAtStartAndTheNextPageFollowsTheOffset() {
        val saving = ReadingListRepository(Reader("cai"), bff)
        (20001..20012).forEach { assertEquals(ReadingListResult.ADDED, io { saving.addToReadingList("$it") }) }

        // As the app builds it at start: it loads the first page by itself.
        val atStart = ReadingListRepository(Reader("cai"), bff)
        // A new repository loads the first page by itself; waits up to 10 s for the first emission
        // that has data.
        val first = io { withTimeout(10_000) { atStart.readingListFlow.first { it?.data != null } }!!.data!! }
        // Newest first, ten per page: 20012 down to 20003, so the next page starts at offset 10.
        assertEquals((20012 downTo 20003).toList(), first.readingListItems.map { it.frapiArticle.id })
        assertEquals(10, first.offsetNext)

        // Fetching from offset 10 replaces the flow's value with the second page.
        io { atStart.refreshItems(first.offsetNext!!, FetchPolicy.ONLINE) }
        val second = atStart.readingListFlow.value!!.data!!
        assertEquals(listOf(20002, 20001), second.readingListItems.map { it.frapiArticle.id })
        // The last two items end the list, so there is no next offset.
        assertEquals(null, second.offsetNext)
    }

    @Test
    fun withoutASignedInUserTheListIsNotReached() {
        // No access, so the repository answers UNAUTHORIZED.
        assertEquals(ReadingListResult.UNAUTHORIZED, io { ReadingListRepository(Reader(null), bff).addToReadingList("10101") })
        // Access granted but no user's token in the body: the server answers 401.
        assertEquals(ReadingListResult.UNAUTHORIZED, io { ReadingListRepository(Reader(null, access = true), bff).addToReadingList("10101") })
    }
}
