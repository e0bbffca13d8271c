package dk.jp.android.features.bannerAds

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import ads.AdState
import app.res.ViewIds
import com.google.android.gms.ads.admanager.AdManagerAdView
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.articleList.ArticleListFragment
import dk.jp.android.features.articleView.ArticleViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import stubs.StandIns

/** Banner rows of the front page and of a native article, with the stand-ins StartApp starts. */
@RunWith(RobolectricTestRunner::class)
class BannerAdsTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIns() = StandIns.start()
    }

    /**
     * setup() takes the activity through create, start and resume. The wait then holds until the
     * current fragment is an ArticleListFragment with more than three items. Elvis binds tighter
     * than >, so a missing fragment or adapter counts as 0 and the wait goes on.
     */
    private fun start(): ActivityController<ArticleListActivity> =
        Robolectric.buildActivity(ArticleListActivity::class.java).setup().also { app ->
            StandIns.runFor(15_000) { (app.get().currentFragment as? ArticleListFragment)?.adapter?.itemCount ?: 0 > 3 }
        }

    /** Taps the consent banner's button as a reader does at first start. */
    private fun answerConsent(button: Int) {
        // The dialog can appear some time after start, so the test waits for a showing dialog
        // before tapping it.
        StandIns.runFor(10_000) { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The !! depends on the wait above. If no dialog appeared within it, this throws instead
        // of tapping.
        ShadowAlertDialog.getLatestAlertDialog()!!.getButton(button).performClick()
        // Gives the app a short run so the answer takes effect before the caller goes on.
        StandIns.runFor(500)
    }

    /**
     * Collects RecyclerViews depth first in child order. The RecyclerView branch comes before
     * ViewGroup, so a list's own children are never searched for nested lists.
     */
    private fun View.lists(): List<RecyclerView> = when (this) {
        is RecyclerView -> listOf(this)
        is ViewGroup -> children.flatMap { it.lists() }.toList()
        else -> emptyList()
    }

    /** Scrolls [list] down row by row, as a reader does, until a banner row is laid out. */
    private fun bannerRow(list: RecyclerView): JPBannerAdContentFrame {
        // Only attached children are searched, so each position is scrolled to in turn. Rows that
        // were never laid out are reached this way, starting from position 0 on every call.
        for (position in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(position)
            StandIns.runFor(100)
            // The first banner row found gets an extra 300 before it is returned, so its ad has
            // time to settle before assertions.
            list.children.filterIsInstance<JPBannerAdContentFrame>().firstOrNull()?.let { StandIns.runFor(300); return it }
        }
        // This is reached when no position in the adapter brought a banner row on screen.
        throw AssertionError("no banner row")
    }

    /** Opens the native article 10101 as the activity opens it and gives its list. */
    private fun ArticleListActivity.articleList(): RecyclerView {
        openArticle(null, "10101")
        StandIns.runFor(3000)
        // single() fails unless exactly one ArticleViewFragment is attached. first() takes the
        // first list met in the fragment's view tree.
        return supportFragmentManager.fragments.filterIsInstance<ArticleViewFragment>().single().requireView().lists().first()
    }

    /**
     * Fails unless the row's storage view is an AdManagerAdViewCompat holding exactly one
     * AdManagerAdView.
     */
    private fun JPBannerAdContentFrame.adView() =
        (getRecyclerViewViewStorageViewInterface() as AdManagerAdViewCompat).children.filterIsInstance<AdManagerAdView>().single()

    /**
     * A showing row has state SHOW at index 0, the expected ad unit, one child in the ad view, and
     * a visible root and header.
     */
    private fun JPBannerAdContentFrame.assertShows(adUnit: String) {
        val compat = getRecyclerViewViewStorageViewInterface() as AdManagerAdViewCompat
        assertEquals(AdState.SHOW, compat.getViewState(0))
        assertEquals(adUnit, adView().adUnitId)
        assertEquals(1, adView().childCount)
        assertEquals(View.VISIBLE, findViewById<View>(ViewIds.banner_ad_root)!!.visibility)
        assertEquals(View.VISIBLE, findViewById<View>(ViewIds.banner_ad_header)!!.visibility)
    }

    @Test
    fun afterConsentTheFrontPagesBannerRowLoadsAndShows() {
        val app = start()
        answerConsent(AlertDialog.BUTTON_POSITIVE)
        bannerRow(app.get().findViewById<RecyclerView>(ViewIds.articleListRecyclerView)!!).assertShows("/0000/app/fp1")
    }

    @Test
    fun withoutConsentTheBannerAsksTheNoConsentAdUnit() {
        val app = start()
        answerConsent(AlertDialog.BUTTON_NEGATIVE)
        bannerRow(app.get().findViewById<RecyclerView>(ViewIds.articleListRecyclerView)!!).assertShows("/0000/app/fp1_nc")
    }

    @Test
    fun aNativeArticlesBannerRowLoadsAndShows() {
        val app = start()
        answerConsent(AlertDialog.BUTTON_POSITIVE)
        bannerRow(app.get().articleList()).assertShows("/0000/app/top")
    }

    @Test
    fun aBannerTheAdServerHasNoAdForCollapsesItsRow() {
        val app = start()
        // The negative answer makes the article ask for its no-consent unit.
        answerConsent(AlertDialog.BUTTON_NEGATIVE)
        val list = app.get().articleList()
        // The article's no-consent ad unit is not booked in the ads stand-in's inventory.
        val row = bannerRow(list)
        assertEquals(View.GONE, row.findViewById<View>(ViewIds.banner_ad_root)!!.visibility)
        assertEquals(View.GONE, row.findViewById<View>(ViewIds.banner_ad_header)!!.visibility)
        // A collapsed row stays attached to the list with zero height rather than being removed.
        assertEquals(list, row.parent)
        assertEquals(0, row.height)
    }

    @Test
    fun acceptingConsentInAnOpenArticleAsksTheConsentedAdUnit() {
        val app = start()
        // The test waits for the dialog but leaves it unanswered, so the article opens while
        // consent is still pending.
        StandIns.runFor(10_000) { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val list = app.get().articleList()
        bannerRow(list)
        answerConsent(AlertDialog.BUTTON_POSITIVE)
        // After the late consent, the test waits until some attached banner row has reached SHOW
        // again.
        StandIns.runFor(5000) {
            list.children.filterIsInstance<JPBannerAdContentFrame>()
                .any { (it.getRecyclerViewViewStorageViewInterface() as? AdManagerAdViewCompat)?.getViewState(0) == AdState.SHOW }
        }
        bannerRow(list).assertShows("/0000/app/top")
    }

    @Test
    fun aFrontPageRowScrolledBackAfterConsentSwapsItsAdForTheConsentedUnit() {
        val app = start()
        answerConsent(AlertDialog.BUTTON_NEGATIVE)
        val list = app.get().findViewById<RecyclerView>(ViewIds.articleListRecyclerView)!!
        // The no-consent ad view is kept so the test can later check that it was emptied.
        val noConsentAd = bannerRow(list).adView()
        // Reopens the consent dialog on the running activity so the answer can be changed.
        app.get().showConsent()
        answerConsent(AlertDialog.BUTTON_POSITIVE)
        // The list is moved to its end. bannerRow() then scrolls back from position 0, so the
        // banner row is bound again.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        StandIns.runFor(300)
        bannerRow(list).assertShows("/0000/app/fp1")
        assertEquals(0, noConsentAd.childCount)
    }

    @Test
    fun leavingTheScreenDestroysTheAd() {
        val app = start()
        answerConsent(AlertDialog.BUTTON_POSITIVE)
        val row = bannerRow(app.get().findViewById<RecyclerView>(ViewIds.articleListRecyclerView)!!)
        val compat = row.getRecyclerViewViewStorageViewInterface() as AdManagerAdViewCompat
        val adView = row.adView()
        // Takes the activity through pause, stop and destroy. The ad view and the compat container
        // must both end up empty, with no cached content.
        app.pause().stop().destroy()
        assertEquals(0, adView.childCount)
        assertEquals(0, compat.childCount)
        assertNull(compat.cachedContent)
    }
}
