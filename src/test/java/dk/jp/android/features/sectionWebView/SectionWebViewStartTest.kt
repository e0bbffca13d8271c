/*
 * Starts the app with articles.webview already on. The property is set in @BeforeClass and cleared
 * in @AfterClass, so only this class runs in web mode. The PageLoadingWebView shadow records each
 * page the web view loads. page() follows the current fragment, then its view, then its web view,
 * then the first loaded URL. It gives null at any missing step, so the test can wait for it for up
 * to 20 s.
 */
package dk.jp.android.features.sectionWebView

import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.articleWebView.ArticleWebViewScreenTest.Companion.webViewIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import stubs.PageLoadingWebView
import stubs.StandIns

/** Web mode on from the first start, on a WebView that reports its page loads as Android's does. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageLoadingWebView::class])
class SectionWebViewStartTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun webMode() {
            StandIns.start()
            System.setProperty("articles.webview", "true")
        }

        @JvmStatic
        @AfterClass
        fun nativeMode() {
            System.clearProperty("articles.webview")
        }
    }

    @Test
    fun theStartShowsTheFrontPagesWebPageFromTheStandIn() {
        val activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
        fun page() = (activity.currentFragment as? SectionWebViewFragment)?.view?.let { webViewIn(it) }
            ?.let { Shadow.extract<PageLoadingWebView>(it).loaded.firstOrNull() }
        StandIns.runFor(20_000) { page() != null }
        assertEquals("${System.getProperty("bff.url")}/?client=app", page())
    }
}
