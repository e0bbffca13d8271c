package app.actions

import android.app.AlertDialog
import android.content.DialogInterface
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.drawerMenu.DrawerMenuFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import stubs.LocalServer
import stubs.StandIns
import java.net.URLDecoder

/** The started app's front page and article screen views at the collector stand-in, with and without consent. */
@RunWith(RobolectricTestRunner::class)
class TrackingInStartedAppTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIns() = StandIns.start()

        /** The anonymous id the app sends while Snowplow is not consented to. */
        private const val UNKNOWN = "99999999-9999-9999-9999-999999999999"
    }

    private val collector = StandIns.collector

    private fun start() = Robolectric.buildActivity(ArticleListActivity::class.java).setup()

    private fun answerBanner(button: Int) {
        StandIns.runFor(20_000) { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog()!!.getButton(button).performClick()
    }

    private fun fields(request: LocalServer.Received) = request.pathAndQuery.substringAfter('?').split('&').associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    /** The first screen view of [screen] the collector received after its [from]th request. */
    private fun screenView(from: Int, screen: String): LocalServer.Received {
        var found: LocalServer.Received? = null
        StandIns.runFor(20_000) {
            found = collector.received.drop(from).firstOrNull { fields(it)["ue_pr"]?.contains("\"name\":\"$screen\"") == true }
            found != null
        }
        return found ?: throw AssertionError("no $screen screen view; the collector has ${collector.received.drop(from).map { it.pathAndQuery.take(200) }}")
    }

    private fun LocalServer.Received.anonymous() = headers.entries.firstOrNull { it.key.equals("SP-Anonymous", true) }?.value

    @Test
    fun screenViewsGoAnonymisedWithoutConsentAndWithTheUserOnceItIsGiven() {
        val first = start()
        answerBanner(DialogInterface.BUTTON_NEGATIVE)
        StandIns.runFor(1000)
        var from = collector.received.size
        val events = Firebase.analytics.events.size
        first.get().openArticle(null, "10101")
        val denied = screenView(from, "ArticleViewFragment")
        assertEquals("*", denied.anonymous())
        assertTrue(fields(denied).getValue("co").contains("\"anon_id\":\"$UNKNOWN\""))
        assertTrue(Firebase.analytics.events.drop(events).none { it.name == "article_open" })

        // Consent given from Settings' banner; the next start's front page and article go with the user.
        first.get().showConsent()
        answerBanner(DialogInterface.BUTTON_POSITIVE)
        StandIns.runFor(10_000) { first.get().jpTracking.isRunning }
        first.pause().stop().destroy()
        from = collector.received.size
        val second = start()
        val list = screenView(from, "ArticleListFragment")
        second.get().openArticle(null, "10101")
        val article = screenView(from, "ArticleViewFragment")
        for (view in listOf(list, article)) {
            assertNull(view.anonymous())
            assertFalse(fields(view).getValue("co").contains(UNKNOWN))
        }
        assertTrue(fields(article).getValue("co").contains("\"content_id\":10101"))
        val opened = Firebase.analytics.events.drop(events).single { it.name == "article_open" }
        assertEquals("10101", opened.params!!.getString("article_identifier"))
    }

    @Test
    fun searchAndAServicePageOpenedFromTheDrawerSendTheirScreenViews() {
        val from = collector.received.size
        val activity = start().get()
        val drawer = activity.supportFragmentManager.fragments.filterIsInstance<DrawerMenuFragment>().single()
        StandIns.runFor(1000)
        drawer.headerBinding!!.searchButton.performClick()
        screenView(from, "SearchFragment")

        val menu = drawer.binding!!.menuView.menu
        fun entry(title: String) = (0 until menu.size()).map { menu.getItem(it) }.firstOrNull { it.title == title }
        StandIns.runFor(20_000) { entry("Kontakt") != null }
        menu.performIdentifierAction(entry("Kontakt")!!.itemId, 0)
        screenView(from, "ServicePageFragment")
    }
}
