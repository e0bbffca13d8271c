package dk.jp.android.features.sectionWebView

import androidx.lifecycle.lifecycleScope
import dk.jp.android.features.articleList.ArticleListActivity
import android.os.Looper
import dk.jp.android.features.articleWebView.ArticleWebViewScreenTest.Companion.webViewIn
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The section web view (front page) loads the web site's front page from the backend's host. */
@RunWith(RobolectricTestRunner::class)
class SectionWebViewScreenTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun contentStandIn() {
            stubs.StandIns.start()
        }
    }

    /** Runs the main looper's tasks one by one: the page's loading indicator asks for frames as long as it shows. */
    private fun runFor(millis: Long) {
        val end = System.currentTimeMillis() + millis
        val looper = shadowOf(Looper.getMainLooper())
        while (System.currentTimeMillis() < end) {
            looper.runOneTask()
            Thread.sleep(5)
        }
    }

    @Test
    fun frontPageSectionLoadsFromTheBackendHost() {
        val activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
        runFor(1000)
        activity.lifecycleScope.launch { activity.replaceFragment(SectionWebViewFragment.newInstance(0)) }
        runFor(2000)

        val section = activity.supportFragmentManager.fragments.first { it is SectionWebViewFragment } as SectionWebViewFragment
        val url = shadowOf(webViewIn(section.requireView())!!).lastLoadedUrl.toHttpUrl()
        assertEquals(System.getProperty("bff.url")!!.toHttpUrl().host, url.host)
        assertEquals("app", url.queryParameter("client"))
        assertTrue(section.shouldExitOnBack())
    }
}
