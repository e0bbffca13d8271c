/*
 * Robolectric tests of ArticleWebViewFragment: the page URL its WebView loads, the
 * articles.webview system property that makes list rows open the web page, and the reading-list
 * bridge. Fragments are put in with replaceFragment, launched from the activity's lifecycleScope.
 * webViewIn finds the first WebView depth-first in the fragment's view tree. Loaded URLs are read
 * from Robolectric's shadow WebView and compared with the bff.url system property.
 */
package dk.jp.android.features.articleWebView

import android.os.Looper
import android.view.View
import java.time.Duration
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.readinglist2.ArticleReadingListRepositoryBuilder
import app.res.R
import app.readinglist2.ReadingListResult
import article.ReadingListState
import dk.jp.android.features.articleList.ArticleListActivity
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns.runFor

/** The web-view article, opened in the app, loads its page from the backend's (the content stand-in's) address. */
@RunWith(RobolectricTestRunner::class)
class ArticleWebViewScreenTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun contentStandIn() {
            stubs.StandIns.start()
        }

        /**
         * Returns the view itself if it is a WebView, else the first match among its children in
         * order; null for any other leaf or for a group holding none.
         */
        fun webViewIn(view: View): WebView? = view as? WebView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webViewIn(group.getChildAt(it)) } }
    }

    @Test
    fun articleLoadsItsPageFromTheBackendHost() {
        val activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
        runFor(1000)
        // replaceFragment is called from a coroutine on the activity's lifecycleScope; the
        // two-second run lets it and the page load complete.
        activity.lifecycleScope.launch { activity.replaceFragment(ArticleWebViewFragment.newInstance(null, 10101, null)) }
        runFor(2000)

        val page = activity.supportFragmentManager.fragments.first { it is ArticleWebViewFragment } as ArticleWebViewFragment
        val url = shadowOf(webViewIn(page.requireView())!!).lastLoadedUrl.toHttpUrl()
        // The page must be on bff.url's host, with the single path segment ECE10101 and client=app
        // in the query.
        assertEquals(System.getProperty("bff.url")!!.toHttpUrl().host, url.host)
        assertEquals(listOf("ECE10101"), url.pathSegments)
        assertEquals("app", url.queryParameter("client"))
    }

    @Test
    fun withTheWebViewSettingARowOfTheListOpensItsPageFromTheStandIn() {
        // A row counts only at an adapter position above 0 and with a click listener, so position
        // 0 is never tapped.
        val activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
        // the list shows once the start's sync has run
        fun row() = activity.findViewById<RecyclerView>(R.id.articleListRecyclerView)?.let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { list.getChildAdapterPosition(it) > 0 && it.hasOnClickListeners() }
        }
        // Waits up to 15 s for such a row to be laid out before the setting is switched on.
        runFor(15_000) { row() != null }
        // The setting is read on each use; it goes on once the list shows (started in web-view mode, the
        // front page is the web page, whose endless loading indicator keeps Robolectric's setup() idling).
        System.setProperty("articles.webview", "true")
        try {
            row()!!.performClick()
            runFor(2000)
            // the rows' shared tap throttle reopens after 800 ms of the main looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // The cast fails if the tap opened anything other than the web-view page.
            val page = activity.currentFragment as ArticleWebViewFragment
            val webView = webViewIn(page.requireView())!!
            // The expected URL is built from the page's own articleId, since the tapped row is
            // whichever matched first.
            assertEquals("${System.getProperty("bff.url")}/ECE${page.articleId}?client=app", shadowOf(webView).lastLoadedUrl)
        } finally {
            // Cleared in finally so later tests do not start in web-view mode even when an
            // assertion fails.
            System.clearProperty("articles.webview")
        }
    }

    @Test
    fun readingListButtonsOfTheArticleAddAndRemoveIt() {
        val activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
        runFor(1000)
        activity.lifecycleScope.launch { activity.replaceFragment(ArticleWebViewFragment.newInstance(null, 10103, null)) }
        runFor(1000)
        val page = activity.supportFragmentManager.fragments.first { it is ArticleWebViewFragment } as ArticleWebViewFragment
        // A separate repository reads the stored reading list, so each step is checked in storage
        // as well as in the bridge's state.
        val repository = ArticleReadingListRepositoryBuilder(activity.applicationContext).build()

        // Each bridge call gets a second to run before its shown state and its stored state are
        // both compared.
        page.bridge.addToReadingList(10103)
        runFor(1000)
        assertEquals(ReadingListState.IS_IN_READING_LIST, page.bridge.readingListState.value)
        assertEquals(ReadingListResult.IS_IN_READING_LIST, runBlocking { repository.fetchReadingListState("10103") })

        page.bridge.removeFromReadingList(10103)
        runFor(1000)
        assertEquals(ReadingListState.IS_NOT_IN_READING_LIST, page.bridge.readingListState.value)
        assertEquals(ReadingListResult.IS_NOT_IN_READING_LIST, runBlocking { repository.fetchReadingListState("10103") })
    }
}
