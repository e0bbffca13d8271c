/*
 * Robolectric tests of the gift sheet opened from the view-type-19 row of the locked article 10109
 * after a user signs in through PaywallAccessTest.signIn. Sign-in discovery is held from class
 * start and after every test, and released at class end. openGiftSheet resets the sign-in service,
 * gives the user the test's grants, installs the browser, opens the article with
 * ArticleBlocksTest.open, signs in and taps the gift area. Each test then works on the sheet,
 * found as the only JPBottomSheetDialogFragment.
 */
package dk.jp.android.features.articleView

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.StringResources
import app.res.ViewIds
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.articleView.ArticleBlocksTest.Companion.open
import dk.jp.android.features.articleView.ArticleBlocksTest.Companion.row
import dk.jp.android.features.articleView.PaywallAccessTest.Companion.signIn
import dk.jp.android.utils.JPBottomSheetDialogFragment
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import signin.Grants
import stubs.StandIns

/**
 * A subscriber opens the gift sheet from the share row of the locked article 10109: with gift rights its
 * clipboard channel copies the gift link the content stand-in made for her, and its e-mail channel sends
 * that link; without them the sheet says only subscribers can give articles.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleGiftTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStandIns() {
            StandIns.start()
            // each test's app reads the sign-in service once the test has installed its browser
            StandIns.signIn.holdDiscovery()
        }

        /**
         * Released once the class is done, so the hold does not outlast its tests.
         */
        @JvmStatic
        @AfterClass
        fun releaseDiscovery() = StandIns.signIn.releaseDiscovery()
    }

    /**
     * The hold is set again after every test, so the next test's newly built app also waits until
     * its own browser is installed.
     */
    @After
    fun holdDiscoveryForTheNextApp() = StandIns.signIn.holdDiscovery()

    /**
     * Null both while no sheet shows and if two were stacked; otherwise the sheet fragment's root
     * view.
     */
    private fun sheet(activity: ArticleListActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<JPBottomSheetDialogFragment>().singleOrNull()?.view

    /** Anna, signed in with [grants], taps the gift row of 10109; the sheet once it shows [panel]. */
    private fun openGiftSheet(grants: Grants, panel: Int): Triple<ArticleListActivity, RecyclerView, View> {
        // Resetting the sign-in service, granting and installing the browser all happen before
        // open builds the app, since the app's discovery waits for the browser.
        StandIns.signIn.reset()
        StandIns.signIn.grant("anna", grants)
        StandIns.installBrowser()
        val (activity, list) = open("10109")
        val model = activity.articleListViewModelReference().get()!!
        // No paywall button is tapped here: notifyAuthState on the model is what starts the
        // sign-in.
        signIn(activity, "anna", "anna-secret") { model.notifyAuthState(activity) }
        // The article counts as open once the model grants access and its content list can scroll;
        // both must hold within 15 s.
        StandIns.runFor(15_000) { model.userAccessFlow.value.grantAccess && list.layoutManager!!.canScrollVertically() }
        row(list, 19).itemView.requireViewById<View>(ViewIds.gift_click_area).performClick()
        // panel picks the view that must become visible: the gift panel when the grants include
        // gift, the general content panel otherwise.
        assertTrue("the gift sheet shows", StandIns.runFor(15_000) { sheet(activity)?.findViewById<View>(panel)?.visibility == View.VISIBLE })
        return Triple(activity, list, sheet(activity)!!)
    }

    @Test
    fun theGiftSheetCopiesTheGiftLinkAndEmailsIt() {
        val (activity, list, sheet) = openGiftSheet(Grants(access = true, gift = true), ViewIds.bottom_sheet_dialog_content_gift)
        sheet.requireViewById<View>(ViewIds.button_clip_board).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy goes through the system clipboard; its first item must start with the content
        // server's url plus /gift/, and the link is kept to compare with the e-mail below.
        assertTrue("the gift link is copied", StandIns.runFor(15_000) { clipboard.primaryClip != null })
        val link = clipboard.primaryClip!!.getItemAt(0).text.toString()
        assertTrue(link, link.startsWith(StandIns.content.url() + "/gift/"))

        // opened again, the sheet offers the link already made; the e-mail channel hands it to ACTION_SENDTO
        StandIns.runFor(15_000) { sheet(activity) == null }
        // Waits for the first sheet to close, then drains activities already started so the next
        // start read is the e-mail intent.
        while (shadowOf(activity).nextStartedActivity != null) Unit
        row(list, 19).itemView.requireViewById<View>(ViewIds.gift_click_area).performClick()
        StandIns.runFor(15_000) { sheet(activity)?.findViewById<View>(ViewIds.bottom_sheet_dialog_content_gift)?.visibility == View.VISIBLE }
        // The e-mail intent's EXTRA_TEXT must contain the very link copied before, showing the
        // second opening reuses it.
        sheet(activity)!!.requireViewById<View>(ViewIds.button_email).performClick()
        StandIns.runFor(15_000) { shadowOf(activity).peekNextStartedActivity() != null }
        val email = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, email?.action)
        assertTrue(email!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains(link))
    }

    @Test
    fun aSubscriberWithoutGiftRightsIsToldOnlySubscribersGiveAndOfferedNoSignIn() {
        // Without gift in the grants the sheet opens on its general content panel.
        val (activity, _, sheet) = openGiftSheet(Grants(access = true), ViewIds.bottom_sheet_dialog_content)
        val noGift = activity.getString(StringResources.bottom_sheet_dialog_fragment_no_access_gift_description)
        // The description must equal the no-access-gift string exactly, and within 5 s the sign-in
        // area ll_extra must stop being shown.
        assertEquals(noGift, sheet.requireViewById<TextView>(ViewIds.tv_description).text.toString())
        assertTrue("no sign-in offer for her", StandIns.runFor(5000) { !sheet.requireViewById<View>(ViewIds.ll_extra).isShown })
    }
}
