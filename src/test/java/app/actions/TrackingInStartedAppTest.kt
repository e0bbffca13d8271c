/*
 * Starts the real ArticleListActivity under Robolectric against servers that start once per class,
 * and watches what reaches the collector. answerBanner presses a button on the latest alert
 * dialog, which is the consent banner. screenView polls the requests received after a given index
 * for a screen view that names a fragment. Each test records the collector's size before acting
 * and searches only the requests after it, so earlier steps and tests cannot match. In the first
 * test the consent given before the second start must carry over to that start.
 */
package app.actions

import android.app.AlertDialog
import android.content.DialogInterface
import android.support.v4.media.MediaMetadataCompat
import androidx.recyclerview.widget.RecyclerView
import app.articlelist.ArticleListAdapterImpl
import app.articlelist.ArticleListViewType
import app.res.R
import listitems.ArticleListItem
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.entities.jobAds.JobAd
import dk.jp.android.features.articleList.ArticleListFragment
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

/** The started app's screen views and job-ad impressions at the collector stand-in, with and without consent. */
@RunWith(RobolectricTestRunner::class)
class TrackingInStartedAppTest {
    companion object {
        /**
         * Runs once for the class, before any instance exists; JvmStatic puts the method on the
         * class, where JUnit looks for it.
         */
        @JvmStatic
        @BeforeClass
        fun standIns() = StandIns.start()

        /** The anonymous id the app sends while Snowplow is not consented to. */
        private const val UNKNOWN = "99999999-9999-9999-9999-999999999999"
    }

    private val collector = StandIns.collector

    /**
     * Each call builds a new activity and takes it through create, start and resume.
     */
    private fun start() = Robolectric.buildActivity(ArticleListActivity::class.java).setup()

    private fun answerBanner(button: Int) {
        // Waits up to 20 s for the latest dialog to be showing before clicking; the !! then
        // expects one to exist.
        StandIns.runFor(20_000) { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog()!!.getButton(button).performClick()
    }

    /**
     * Query pairs split on & and at the first =, both sides URL-decoded; a later duplicate key
     * wins.
     */
    private fun fields(request: LocalServer.Received) = request.pathAndQuery.substringAfter('?').split('&').associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    /** The first screen view of [screen] the collector received after its [from]th request. */
    private fun screenView(from: Int, screen: String): LocalServer.Received {
        // Each pass of the 20 s poll rescans the requests after index from for the first whose
        // ue_pr names the screen in JSON.
        var found: LocalServer.Received? = null
        StandIns.runFor(20_000) {
            found = collector.received.drop(from).firstOrNull { fields(it)["ue_pr"]?.contains("\"name\":\"$screen\"") == true }
            found != null
        }
        // On failure the message lists the first 200 characters of each later request's path, to
        // show what did arrive.
        return found ?: throw AssertionError("no $screen screen view; the collector has ${collector.received.drop(from).map { it.pathAndQuery.take(200) }}")
    }

    /**
     * The value of the SP-Anonymous header, matched ignoring case, or null when the request
     * carries none.
     */
    private fun LocalServer.Received.anonymous() = headers.entries.firstOrNull { it.key.equals("SP-Anonymous", true) }?.value

    @Test
    fun screenViewsGoAnonymisedWithoutConsentAndWithTheUserOnceItIsGiven() {
        val first = start()
        // Denies consent at the first start's banner.
        answerBanner(DialogInterface.BUTTON_NEGATIVE)
        // Lets pending work run for a second before the baseline is taken, so requests caused by
        // the denial fall before it.
        StandIns.runFor(1000)
        var from = collector.received.size
        // A baseline of analytics events, so only events logged from here on are checked for
        // article_open.
        val events = Firebase.analytics.events.size
        // Opens article 10101 with a null first argument.
        first.get().openArticle(null, "10101")
        val denied = screenView(from, "ArticleViewFragment")
        // Denied: the anonymous header is * and the contexts carry the placeholder id.
        assertEquals("*", denied.anonymous())
        assertTrue(fields(denied).getValue("co").contains("\"anon_id\":\"$UNKNOWN\""))
        // While consent is denied no article_open analytics event is logged.
        assertTrue(Firebase.analytics.events.drop(events).none { it.name == "article_open" })

        // Consent given from Settings' banner; the next start's front page and article go with the user.
        first.get().showConsent()
        // Accepts in the banner that showConsent opened again.
        answerBanner(DialogInterface.BUTTON_POSITIVE)
        // Waits for tracking to report running, so the accepted state is in effect before this
        // activity is torn down.
        StandIns.runFor(10_000) { first.get().jpTracking.isRunning }
        // Takes the first activity down through pause, stop and destroy before the second start.
        first.pause().stop().destroy()
        // A new baseline, so the denied views above cannot match.
        from = collector.received.size
        val second = start()
        val list = screenView(from, "ArticleListFragment")
        second.get().openArticle(null, "10101")
        // Searched from the same baseline as the list view; the screen name tells the two apart.
        val article = screenView(from, "ArticleViewFragment")
        // Neither view may carry the anonymous header or the placeholder id.
        for (view in listOf(list, article)) {
            assertNull(view.anonymous())
            assertFalse(fields(view).getValue("co").contains(UNKNOWN))
        }
        // The content id appears in the contexts as a JSON number.
        assertTrue(fields(article).getValue("co").contains("\"content_id\":10101"))
        // Exactly one article_open since the earlier baseline: the denied open logged none, and
        // single fails on zero or on two.
        val opened = Firebase.analytics.events.drop(events).single { it.name == "article_open" }
        assertEquals("10101", opened.params!!.getString("article_identifier"))
    }

    @Test
    fun searchAndAServicePageOpenedFromTheDrawerSendTheirScreenViews() {
        // Taken before start, so every request of this app start falls after it.
        val from = collector.received.size
        val activity = start().get()
        // The drawer is found among the activity's fragments; single fails unless exactly one is
        // present.
        val drawer = activity.supportFragmentManager.fragments.filterIsInstance<DrawerMenuFragment>().single()
        StandIns.runFor(1000)
        // Search opens from the button in the drawer header.
        drawer.headerBinding!!.searchButton.performClick()
        screenView(from, "SearchFragment")

        val menu = drawer.binding!!.menuView.menu
        // Looks up a direct menu item by its title; gives null while no such item is in the menu.
        fun entry(title: String) = (0 until menu.size()).map { menu.getItem(it) }.firstOrNull { it.title == title }
        // Waits up to 20 s for the entry to appear before using it.
        StandIns.runFor(20_000) { entry("Kontakt") != null }
        // performIdentifierAction runs the item's action as a tap would; flags 0 asks for nothing
        // extra.
        menu.performIdentifierAction(entry("Kontakt")!!.itemId, 0)
        screenView(from, "ServicePageFragment")
    }

    @Test
    fun aProgramsEpisodeListAndThePlayerSendTheirScreenViewsThePlayerOncePerEpisode() {
        val from = collector.received.size
        val activity = start().get()
        // Opens a program's episode list by title and slug.
        activity.openPodcastList("Morgen Nyt", "morgen-nyt")
        screenView(from, "PodcastListFragment")

        activity.showPodcastFragment()
        // Waits until the player fragment exists before feeding it metadata.
        StandIns.runFor(20_000) { activity.hasPodcastFragment }
        // Gives the player fragment metadata that carries only a media id.
        fun play(id: String) = activity.podcastFragment.updateMetadata(
            MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id).build())
        play("7")
        val first = screenView(from, "PodcastFragment")
        // Id 7 again, then a new id 8.
        play("7")
        play("8")
        // Searches from just after the first view's index, so the first cannot be found again.
        val second = screenView(collector.received.indexOf(first) + 1, "PodcastFragment")
        // Waits a second so that a duplicate view for the repeated id would have time to arrive.
        StandIns.runFor(1000)
        // Exactly two player views after the baseline, one each for 7 and 8; the repeated 7 sent
        // none.
        assertEquals(listOf(first, second), collector.received.drop(from).filter { fields(it)["ue_pr"]?.contains("\"name\":\"PodcastFragment\"") == true })
    }

    /**
     * This build's front page (the BFF's zones, FrontpageRenderer) has no job-ad rows: they belong to the template list
     * (ArticleListDataGetter), which needs the Firestore data. A job ad of the stand-in's jobs.json is put at the end of
     * the started app's list as that list puts it; shown, it sends its impression once.
     */
    @Test
    fun aJobAdRowSendsItsImpressionOnceWhenItShows() {
        val from = collector.received.size
        val activity = start().get()
        var adapter: ArticleListAdapterImpl? = null
        // Waits until the current fragment is the list with an ArticleListAdapterImpl holding
        // rows; the safe casts give null while another fragment is current.
        StandIns.runFor(20_000) {
            adapter = (activity.currentFragment as? ArticleListFragment)?.adapter as? ArticleListAdapterImpl
            adapter?.items?.isNotEmpty() == true
        }
        StandIns.runFor(2000)
        // Appends one job-ad row, id 9001, after the current rows.
        val rows = adapter!!.items.values + ArticleListItem(JobAd(9001, title = "Fuldmægtig", url = "/job/9001"), ArticleListViewType.JOB_AD)
        // updateContent takes a map from position to item, so positions 0 to n-1 are rebuilt from
        // the list.
        adapter!!.updateContent(activity, rows.withIndex().associate { it.index to it.value })
        val list = activity.findViewById<RecyclerView>(R.id.articleListRecyclerView)!!
        // Scrolling to the last position brings the job-ad row on screen.
        list.scrollToPosition(rows.size - 1)
        // Impressions are the requests after the baseline whose structured-event category is
        // JobAd.
        fun impressions() = collector.received.drop(from).filter { fields(it)["se_ca"] == "JobAd" }
        StandIns.runFor(20_000) { impressions().isNotEmpty() }
        // single fails the test if two impressions have already arrived.
        val impression = fields(impressions().single())
        assertEquals("Impression", impression["se_ac"])
        assertTrue(impression.getValue("co").contains("\"jobAdIds\":[\"9001\"]"))

        // Scrolled away and back: shown again, it sends nothing more.
        list.scrollToPosition(0)
        StandIns.runFor(500)
        list.scrollToPosition(rows.size - 1)
        StandIns.runFor(2000)
        // Still one impression after showing the same row again.
        assertEquals(1, impressions().size)
        // Other content (the list reloaded): its job ads are tracked anew.
        adapter!!.updateContent(activity, rows.drop(1).withIndex().associate { it.index to it.value })
        // The first row is dropped, so the job ad moves from index rows.size - 1 to rows.size - 2;
        // with 11 rows it moves from 10 to 9.
        list.scrollToPosition(rows.size - 2)
        // Waits for a second impression from the reloaded content.
        StandIns.runFor(20_000) { impressions().size == 2 }
        assertEquals(2, impressions().size)
    }
}
