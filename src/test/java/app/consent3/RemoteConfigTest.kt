/*
 * Checks two paths from the Remote Config document to the main screen: the one-time dialog, which
 * must show once and not again on a later start, and the subscription URL, which the no-access
 * sheet's button opens. A LocalServer serves the document, and each test writes what it returns
 * before triggering the fetch. The nonce keeps this instance's dialog uuid and URL apart from
 * values stored in earlier tests.
 */
package app.consent3

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.res.ViewIds
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.utils.JPBottomSheetDialogFragment
import dk.jp.common.NetworkConnectivityMonitor
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import stubs.LocalServer
import stubs.StandIns

/** What the Remote Config document says reaches the main screen: the one-time dialogs and the no-access sheet's URL. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    companion object {
        /**
         * One server for the class; tests change its documents map between fetches.
         */
        private val config = LocalServer()

        @JvmStatic
        @BeforeClass
        fun startStandIns() {
            StandIns.start()
            // Set after the StandIns start, so Remote Config fetches come from this server and not
            // the default one.
            System.setProperty("firebase.remoteconfig.url", config.url + "/config.json")
        }
    }

    /**
     * Differs per test instance, so each dialog uuid and URL is new and nothing saved earlier
     * about them applies.
     */
    private val nonce = System.nanoTime()

    private fun start(): ArticleListActivity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()

    /** Runs the manager the graph injected, as the activity's onCreate does. */
    private fun ArticleListActivity.showOneTimeDialogs() {
        // Runs on IO in the activity's lifecycle scope, so the fetch ends with the activity; the
        // weak reference doesn't keep the activity alive.
        lifecycleScope.launch(Dispatchers.IO) { oneTimeDialogService.fetchStatusMessage(WeakReference(this@showOneTimeDialogs)) }
    }

    /**
     * Picks only alert dialogs with this test's body text from every dialog shown so far, so other
     * dialogs the start may show are ignored.
     */
    private fun oneTimeDialogs() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .filter { it.findViewById<TextView>(android.R.id.message)?.text?.toString() == "Prøv den nye forside" }

    @Test
    fun aOneTimeDialogIsShownOnceAndNotAgainOnTheNextStart() {
        // The start and end window contains the current time and priority is set, so the dialog is
        // eligible now.
        val dialog = """{"uuid":"d-$nonce","title":"Ny app","start":"2000-01-01T00:00","end":"2999-12-31T23:59","body":"Prøv den nye forside","priority":1}"""
        val first = start()
        // Lets the start's own work settle before the document is changed, so the fetch below
        // reads the new one.
        StandIns.runFor(1500)
        // The dialog JSON is embedded as a quoted string value, not as an object.
        config.documents["/config.json"] = """{"one_time_message_frontpage":${org.json.JSONObject.quote(dialog)}}"""
        first.showOneTimeDialogs()
        assertTrue("the dialog is shown", StandIns.runFor(8000) { oneTimeDialogs().any { it.isShowing } })
        val alert = oneTimeDialogs().single()
        // Confirming the dialog is what marks its uuid as seen.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StandIns.runFor(500)

        val next = start()
        StandIns.runFor(1500)
        // Same uuid, with one extra key so the second document differs from the first.
        config.documents["/config.json"] = """{"one_time_message_frontpage":${org.json.JSONObject.quote(dialog)},"info_message":"$nonce"}"""
        next.showOneTimeDialogs()
        StandIns.runFor(4000)
        // Shown dialogs accumulate, so one match means the second start did not show it again.
        assertEquals(1, oneTimeDialogs().size)
    }

    @Test
    fun theNoAccessSheetSubscribesAtTheUrlTheDocumentNames() {
        val url = "http://localhost/abonnement/tilbud-$nonce"
        config.documents["/config.json"] = """{"subscription_matrix_url_string_android":"$url"}"""
        // The host's part: Android reports the default network, so the start's sync fetches the document.
        NetworkConnectivityMonitor.ConnectivityCallback().onAvailable(ShadowNetwork.newInstance(1))
        val activity = start()
        // Waits for the repository to hold the new URL before the sheet is shown.
        StandIns.runFor(10_000) { SubscriptionMatrixRepository.getSubscriptionMatrixUrlString() == url }
        activity.showSheetWithCheck()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<JPBottomSheetDialogFragment>().single()
        val button = sheet.dialog!!.findViewById<View>(ViewIds.button_call_to_action)!!
        // The button becomes visible only after the sheet finishes its setup.
        StandIns.runFor(3000) { button.visibility == View.VISIBLE }
        button.performClick()
        var opened: Intent? = null
        // The first activity started after the click is the one that opens the URL.
        StandIns.runFor(3000) { shadowOf(activity).nextStartedActivity?.also { opened = it } != null }
        assertEquals(url, opened?.dataString)
    }
}
