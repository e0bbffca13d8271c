/*
 * Opens the front page from the drawer while the articles.webview property is on. It checks that
 * the section web view loads bff.url + "/?client=app" and that back exits from it. The test first
 * leaves the article list, because while the list shows, the list itself takes the drawer's
 * sections. It turns the setting on only after that and clears it in finally. The local runFor
 * steps the main looper by single tasks, where StandIns.runFor is used only for the waits before
 * the web view shows.
 */
package dk.jp.android.features.sectionWebView

import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.drawerMenu.DrawerMenuFragment
import stubs.StandIns
import android.os.Looper
import dk.jp.android.features.articleWebView.ArticleWebViewScreenTest.Companion.webViewIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The section web view (front page), chosen in the drawer, loads the web site's front page from the backend's address. */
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
        // The loop ends by wall-clock time, so the run lasts about millis no matter how many tasks
        // are queued.
        val end = System.currentTimeMillis() + millis
        val looper = shadowOf(Looper.getMainLooper())
        while (System.currentTimeMillis() < end) {
            looper.runOneTask()
            // The pause between tasks gives work on other threads time to run.
            Thread.sleep(5)
        }
    }

    @Test
    fun withTheWebViewSettingTheFrontPageChosenInTheDrawerOpensItsWebPage() {
        val activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
        val menu = activity.supportFragmentManager.fragments.filterIsInstance<DrawerMenuFragment>().single().binding!!.menuView.menu
        // Finds the menu item with this exact title and performs its action. first throws if no
        // item has the title.
        fun tap(title: String) = menu.performIdentifierAction((0 until menu.size()).map { menu.getItem(it) }.first { it.title == title }.itemId, 0)
        // Waits up to 10 s until the menu holds more than one entry, a sign that the sections have
        // arrived.
        StandIns.runFor(10_000) { menu.size() > 1 }
        // Away from the list first: while it shows, the list itself takes the drawer's sections.
        tap("Kontakt")
        StandIns.runFor(1000)
        // The setting is read on each use; on from here (see ArticleWebViewScreenTest).
        System.setProperty("articles.webview", "true")
        try {
            tap("Forside")
            runFor(2000)
            // The cast throws ClassCastException if the front page opened as anything other than
            // SectionWebViewFragment.
            val section = activity.currentFragment as SectionWebViewFragment
            val url = shadowOf(webViewIn(section.requireView())!!).lastLoadedUrl
            // Expected URL: the backend address in bff.url followed by "/?client=app".
            assertEquals("${System.getProperty("bff.url")}/?client=app", url)
            // From the front page's web view, back leaves the app rather than going to another
            // screen.
            assertTrue(section.shouldExitOnBack())
        } finally {
            System.clearProperty("articles.webview")
        }
    }
}
