/*
 * Drives ArticleListActivity against the servers StandIns starts, plus a LocalServer of its own
 * that serves the config document. start builds and sets up the activity, and waitFor polls a
 * value until it is non-null. listedIds and shownArticle read what the current fragment shows, so
 * each test acts and then waits for the screen to change. Ids 10101 to 10108 are the articles the
 * front page lists from ContentServer.defaultData.
 */
package dk.jp.android.features.articleList

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import app.articlelist.ArticleListAdapterImpl
import app.res.R
import dk.jp.android.entities.frapi.frontpage.article.FRAPIArticle
import dk.jp.android.features.articleView.ArticleViewFragment
import dk.jp.android.features.drawerMenu.DrawerMenuFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import android.view.View
import dk.jp.common.NetworkConnectivityMonitor
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import dk.jp.android.features.bannerAds.BannerAds
import app.articlelist.ArticleListViewType
import stubs.StandIns

/** The main screen, started as StartApp starts it with the content and sign-in stand-ins running. */
@RunWith(RobolectricTestRunner::class)
class ArticleListActivityTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startStandIns() {
            StandIns.start()
            // Replaces the Remote Config URL StandIns set, so config.documents decides what the
            // app fetches. config is created when the companion initialises, before this step
            // runs.
            System.setProperty("firebase.remoteconfig.url", config.url + "/config.json")
        }

        private val config = stubs.LocalServer()
    }

    private fun start(intent: Intent? = null): ActivityController<ArticleListActivity> =
        (if (intent == null) Robolectric.buildActivity(ArticleListActivity::class.java)
        else Robolectric.buildActivity(ArticleListActivity::class.java, intent)).setup()

    private fun <T> ActivityController<ArticleListActivity>.waitFor(what: String, value: () -> T?): T {
        // found keeps the last non-null value the condition saw, so the caller gets that value and
        // not only the fact that it appeared.
        var found: T? = null
        StandIns.runFor(10_000) { value().also { found = it } != null }
        // On timeout the message names the fragment shown, which tells a wrong screen from an
        // empty list.
        return found ?: throw AssertionError("no $what; shown: ${get().currentFragment}")
    }

    private fun ActivityController<ArticleListActivity>.listedIds(): List<Int>? =
        ((get().currentFragment as? ArticleListFragment)?.adapter as? ArticleListAdapterImpl)?.items
            ?.toSortedMap()?.values?.mapNotNull { (it.content as? FRAPIArticle)?.id }?.takeIf { it.isNotEmpty() }

    private fun ActivityController<ArticleListActivity>.shownArticle(): String? =
        (get().currentFragment as? ArticleViewFragment)?.articleId

    @Test
    fun frontPageListsTheStandInsArticles() {
        val app = start()
        assertEquals((10101..10108).toList(), app.waitFor("front page rows") { app.listedIds() })
    }

    @Test
    fun aSectionChosenInTheDrawerShowsItsArticles() {
        val app = start()
        app.waitFor("front page rows") { app.listedIds() }
        val drawer = app.get().supportFragmentManager.fragments.filterIsInstance<DrawerMenuFragment>().single()
        val menu = drawer.binding!!.menuView.menu
        // Drawer items arrive asynchronously, so waitFor polls for the one titled Kultur.
        val culture = app.waitFor("drawer items") { (0 until menu.size()).map { menu.getItem(it) }.firstOrNull { it.title == "Kultur" } }
        menu.performIdentifierAction(culture.itemId, 0)
        // takeIf rejects the front page's ids, so the wait lasts until the section's rows have
        // replaced them.
        assertEquals(listOf(10105, 10106), app.waitFor("section rows") { app.listedIds()?.takeIf { it != (10101..10108).toList() } })
    }

    @Test
    fun theBottomNavigationSwitchesToLatestNews() {
        val app = start()
        app.waitFor("front page rows") { app.listedIds() }
        app.get().binding!!.navigationBottom.selectedItemId = R.id.navigation_bottom_latest_news
        // The same eight articles in reverse order; the wait holds until 10108 comes first.
        assertEquals((10108 downTo 10101).toList(), app.waitFor("latest news") { app.listedIds()?.takeIf { it.first() == 10108 } })
    }

    @Test
    fun tappingARowOpensTheArticleAndBackReturnsToTheList() {
        val app = start()
        app.waitFor("front page rows") { app.listedIds() }
        val list = app.get().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.articleListRecyclerView)!!
        val row = app.waitFor("a laid-out article row") {
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { list.getChildAdapterPosition(it) > 0 && it.hasOnClickListeners() }
        }
        row.performClick()
        assertEquals("10101", app.waitFor("article") { app.shownArticle() })
        app.get().onBackPressedDispatcher.onBackPressed()
        // The back press leaves the article, and the list fragment becomes current again.
        assertTrue(app.waitFor("list again") { app.get().currentFragment as? ArticleListFragment } is Fragment)
    }

    @Test
    fun anAppLinkOpensItsArticle() {
        val app = start(Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/indland/ECE10103.ece")))
        assertEquals("10103", app.waitFor("article from the link") { app.shownArticle() })
    }

    @Test
    fun aPullToRefreshSyncsAndTheConfigDocumentsInfoMessageBecomesTheSubtitle() {
        val app = start()
        app.waitFor("front page rows") { app.listedIds() }
        // The host's part: Android reports the default network to the callback the app registers
        // (registered again here: the monitor is static and this sandbox's earlier apps registered it).
        NetworkConnectivityMonitor.unregisterCallback(app.get().applicationContext)
        NetworkConnectivityMonitor.registerCallback(app.get().applicationContext)
        val connectivity = app.get().getSystemService(android.net.ConnectivityManager::class.java)!!
        // return@forEach skips a callback when no network is active.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork ?: return@forEach) }
        // Set before the refresh, so the sync fetches this document.
        config.documents["/config.json"] = """{"info_message":"Driftsforstyrrelse i aften"}"""
        val swipe = app.get().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)!!
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        val subtitle = app.get().binding!!.statusMessage
        app.waitFor("subtitle") { subtitle.takeIf { it.visibility == View.VISIBLE } }
        assertEquals("Driftsforstyrrelse i aften", subtitle.text.toString())

        // A rotation makes a new activity, which shows the message too.
        app.recreate()
        val again = app.get().binding!!.statusMessage
        app.waitFor("subtitle after the rotation") { again.takeIf { it.visibility == View.VISIBLE } }
        assertEquals("Driftsforstyrrelse i aften", again.text.toString())
    }

    @Test
    fun theFrontPagesBannerEntryBecomesOneBannerRow() {
        val app = start()
        app.waitFor("front page rows") { app.listedIds() }
        val items = ((app.get().currentFragment as ArticleListFragment).adapter as ArticleListAdapterImpl).items.values
        val banners = items.filter { it.viewType == ArticleListViewType.BANNER_AD }.map { it.content as BannerAds }
        // Exactly one banner row comes from the front page, holding this small-screen ad unit.
        assertEquals(listOf("/0000/app/fp1"), banners.map { it.smallScreen?.adUnitId })
    }
}
