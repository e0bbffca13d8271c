/*
 * Robolectric tests that start ArticleListActivity, put an ArticleWebViewFragment in front, and
 * inspect the WebView it builds through Robolectric's shadow: the URL it last loaded, its
 * reading-list bridge, and the HTML it is given for podcast blocks. Each step is followed by
 * runFor, given a time and sometimes a condition to wait for, so queued work runs before the
 * assertions. The companion calls StandIns.start() once for the class and holds webViewIn, which
 * finds the fragment's WebView in its view tree. PodcastBlocks holds the setup the podcast tests
 * share: it takes the JavaScript interface registered as "Android", feeds it block lists as JSON,
 * and waits until the WebView's last load holds the markup for a given block id.
 */
package dk.jp.android.features.articleWebView

import android.os.Looper
import android.view.View
import belrelio.ComposeWebViewJavascriptInterface
import java.nio.file.Files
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns
import stubs.StandIns.runFor
import stubs.server.AudioServer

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
         * Returns the view itself if it is a WebView, otherwise searches each child in index
         * order, recursively, and returns the first found, so a FrameLayout holding a toolbar and
         * then a WebView yields the WebView from child 1; a leaf that is not a WebView, or a group
         * with none inside, gives null.
         */
        fun webViewIn(view: View): WebView? = view as? WebView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webViewIn(group.getChildAt(it)) } }
    }

    @Test
    fun articleLoadsItsPageFromTheBackendHost() {
        val activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
        runFor(1000)
        // Launched on the activity's lifecycleScope, so the swap happens during the following
        // runFor; 10101 reappears in the path segment expected below.
        activity.lifecycleScope.launch { activity.replaceFragment(ArticleWebViewFragment.newInstance(null, 10101, null)) }
        runFor(2000)

        // first throws NoSuchElementException if the fragment was never added.
        val page = activity.supportFragmentManager.fragments.first { it is ArticleWebViewFragment } as ArticleWebViewFragment
        // The !! fails the test when the view holds no WebView, and toHttpUrl throws on anything
        // that is not an http or https URL.
        val url = shadowOf(webViewIn(page.requireView())!!).lastLoadedUrl.toHttpUrl()
        // Only the hosts are compared here; the next line checks the path, which for a URL ending
        // in /ECE10101?client=app is the single segment "ECE10101".
        assertEquals(System.getProperty("bff.url")!!.toHttpUrl().host, url.host)
        assertEquals(listOf("ECE10101"), url.pathSegments)
        assertEquals("app", url.queryParameter("client"))
    }

    @Test
    fun withTheWebViewSettingARowOfTheListOpensItsPageFromTheStandIn() {
        val activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
        // the list shows once the start's sync has run
        fun row() = activity.findViewById<RecyclerView>(R.id.articleListRecyclerView)?.let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { list.getChildAdapterPosition(it) > 0 && it.hasOnClickListeners() }
        }
        // Waits up to 15 s for a clickable attached row whose adapter position is above 0;
        // position 0 is skipped, and row() is null while the list is not yet in the layout.
        runFor(15_000) { row() != null }
        // The setting is read on each use; it goes on once the list shows (started in web-view mode, the
        // front page is the web page, whose endless loading indicator keeps Robolectric's setup() idling).
        System.setProperty("articles.webview", "true")
        // The finally clears the property so later tests do not start in web-view mode.
        try {
            row()!!.performClick()
            runFor(2000)
            // the rows' shared tap throttle reopens after 800 ms of the main looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // The cast throws ClassCastException if the tap opened any other kind of screen.
            val page = activity.currentFragment as ArticleWebViewFragment
            val webView = webViewIn(page.requireView())!!
            // Unlike the first test, the whole string must match: for article 42 it is the bff.url
            // value followed by /ECE42?client=app.
            assertEquals("${System.getProperty("bff.url")}/ECE${page.articleId}?client=app", shadowOf(webView).lastLoadedUrl)
        } finally {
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
        // A separate repository reads the stored state, so the test checks what was saved as well
        // as the bridge's readingListState.
        val repository = ArticleReadingListRepositoryBuilder(activity.applicationContext).build()

        // Called on the bridge directly, as the page's script would; the bridge takes the id as an
        // Int, the repository below as the String "10103".
        page.bridge.addToReadingList(10103)
        runFor(1000)
        assertEquals(ReadingListState.IS_IN_READING_LIST, page.bridge.readingListState.value)
        assertEquals(ReadingListResult.IS_IN_READING_LIST, runBlocking { repository.fetchReadingListState("10103") })

        page.bridge.removeFromReadingList(10103)
        runFor(1000)
        assertEquals(ReadingListState.IS_NOT_IN_READING_LIST, page.bridge.readingListState.value)
        assertEquals(ReadingListResult.IS_NOT_IN_READING_LIST, runBlocking { repository.fetchReadingListState("10103") })
    }

    /** An article's page, opened in the app, names podcast blocks through its bridge; each block's script, once its data is loaded. */
    private class PodcastBlocks {
        private val webView: WebView
        private val bridge: ComposeWebViewJavascriptInterface

        init {
            val activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
            runFor(1000)
            activity.lifecycleScope.launch { activity.replaceFragment(ArticleWebViewFragment.newInstance(null, 10101, null)) }
            runFor(2000)
            val page = activity.supportFragmentManager.fragments.first { it is ArticleWebViewFragment }
            webView = webViewIn(page.requireView())!!
            // Throws if no interface is registered under "Android" or if it has another type.
            bridge = shadowOf(webView).getJavascriptInterface("Android") as ComposeWebViewJavascriptInterface
        }

        /** The page reports these blocks, each made by [block]. */
        fun report(vararg blocks: String) = bridge.updateNativeViewEntitiesList(blocks.joinToString(",", "[", "]"))

        /** A block of the page: a program, or with [clip] one of its episodes. */
        fun block(id: String, program: String, clip: String? = null) =
            """{"id":"$id","data_native_view_type":"podcast-${if (clip == null) "program" else "clip"}","data_native_view_data":{"program-slug":"$program","clip-slug":${clip?.let { "\"$it\"" }}}}"""

        /** The script that fills block [id], once it is the last the web view was given. */
        fun script(id: String): String? {
            // The script reaches the WebView as its last loaded URL; it counts only once it
            // contains the opening div for this id.
            fun last() = shadowOf(webView).lastLoadedUrl?.takeIf { it.contains("<div id=\"$id\"") }
            // Gives up after 5 s, and then script returns null.
            runFor(5000) { last() != null }
            return last()
        }
    }

    @Test
    fun podcastTextsFromTheAudioHostStandInThePageAsText() {
        val data = Files.createTempDirectory("audio")
        Files.createDirectories(data.resolve("programs"))
        // The program's title holds apostrophes and a tag, the clip's title backticks and its
        // image URL an apostrophe, to show how each is written into the page.
        Files.write(data.resolve("programs/citat.json"), """{"programId": "p-9", "programSlug": "citat", "title": "Dagens 'citat' <b>", "episodeCount": 1, "imageUrl": "{host}/img/citat.png", "clips": [
            {"clipId": "c-9", "title": "Afsnit `ni`", "description": "", "durationSeconds": 1.0, "imageUrl": "{host}/img/c'9.png", "programId": "p-9", "programSlug": "citat", "programTitle": "Dagens", "publishedUtc": "2026-12-08T06:00:00Z", "publishState": "Published", "audioUrl": "{host}/audio/c-9.wav"}]}""".toByteArray())
        val audio = AudioServer(data).start()
        // Points audio.host at this server; the finally sets it back to StandIns.audio's URL and
        // closes the server.
        System.setProperty("audio.host", audio.url)
        try {
            val blocks = PodcastBlocks()
            blocks.report(blocks.block("v1", "citat"))
            val program = blocks.script("v1")!!
            // The title must come out HTML-escaped: each apostrophe as &#39;, and < and > as &lt;
            // and &gt;.
            assertTrue(program, program.contains(">Dagens &#39;citat&#39; &lt;b&gt;</h3>"))
            assertFalse(program, program.contains("Dagens 'citat'") || program.contains("<b>"))

            // v1 is reported again with v2 added, so the new script is the one for the clip block.
            blocks.report(blocks.block("v1", "citat"), blocks.block("v2", "citat", "c-9"))
            val episode = blocks.script("v2")!!
            assertTrue(episode, episode.contains(">Afsnit \\u0060ni\\u0060</h3>"))
            // Neither raw backticks nor the image URL with its bare apostrophe may appear.
            assertFalse(episode, episode.contains("`ni`") || episode.contains("c'9.png"))
        } finally {
            System.setProperty("audio.host", StandIns.audio.url)
            audio.close()
        }
    }

    @Test
    fun aBlockThePageReportsInPlaceOfAnotherIsFilledWithItsOwnPodcast() {
        val blocks = PodcastBlocks()
        blocks.report(blocks.block("v1", "morgen-nyt"))
        assertTrue(blocks.script("v1")!!.contains(">Morgen Nyt</h3>"))

        // The second report names only v2, in place of v1; its script must carry the second
        // program's title.
        blocks.report(blocks.block("v2", "ugen-der-gik"))
        // The safe call makes a missing script fail the assertion instead of throwing.
        assertTrue(blocks.script("v2")?.contains(">Ugen der gik</h3>") == true)
    }
}
