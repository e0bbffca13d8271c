/*
 * Starts the full app activity under Robolectric and checks that the consent banner's answer
 * switches six services on or off. The answer must also be stored by the consent manager and kept
 * when a new manager takes over. services reads each service's live state from the app and stored
 * reads the manager's saved flags; both lists use the same order, so they compare element by
 * element. Firebase collection flags are process-wide, so they are switched back on after each
 * test.
 */
package consent

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.core.view.children
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.firebase.perf.performance
import dk.jp.android.app.JpApplication
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.articleList.ArticleListFragment
import dk.jp.android.features.bannerAds.BannerAd
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import stubs.StandIns

/** The started app's consent banner: its answer is stored, kept over a restart and followed by the gated services. */
@RunWith(RobolectricTestRunner::class)
class ConsentInStartedAppTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIns() = StandIns.start()
    }

    private val app get() = RuntimeEnvironment.getApplication() as JpApplication

    /** Starts the app and waits for its first screen, so no step of the start lands in the next test. */
    private fun start() = Robolectric.buildActivity(ArticleListActivity::class.java).setup().also { app ->
        StandIns.runFor(15_000) { app.get().currentFragment is ArticleListFragment }
    }

    /**
     * Waits up to 20 seconds for an alert dialog to be showing, then returns the latest one as the
     * consent banner.
     */
    private fun banner(): AlertDialog {
        StandIns.runFor(20_000) { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        return ShadowAlertDialog.getLatestAlertDialog()!!
    }

    /** Ads' unit, external web content, Firebase analytics and performance, Snowplow, Gemius cookies, as the app applies them. */
    private fun services(activity: ArticleListActivity) = listOf(
        BannerAd("/unit", "/unit_nc", emptyList()).selectAdUnitId(activity) == "/unit",
        activity.elraTro.isExternalWebContentEnabled(),
        Firebase.analytics.collectionEnabled,
        Firebase.performance.isPerformanceCollectionEnabled,
        activity.jpTracking.isRunning,
        activity.elraTro.isGemiusCookiesEnabled(),
    )

    /**
     * Lists the manager's stored flags in the same order as services, so the two lists can be
     * compared directly.
     */
    private fun stored(manager: BaseElraTro) = with(manager) {
        listOf(
            isConsentDependentBannerAdsEnabled(), isExternalWebContentEnabled(), isFirebaseAnalyticsEnabled(),
            isFirebasePerformanceEnabled(), isSendingTrackingInfoToSnowplowEnabled(), isGemiusCookiesEnabled(),
        )
    }

    /**
     * Flattens a view tree depth-first, each view before its descendants, so checkboxes are found
     * at any depth.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.all() }?.toList() ?: emptyList())

    @After
    fun firebaseCollectionBackOn() {
        // Turning collection off in one test would otherwise carry over, through the process's
        // Firebase instances, into the next test.
        Firebase.analytics.setAnalyticsCollectionEnabled(true)
        Firebase.performance.isPerformanceCollectionEnabled = true
    }

    @Test
    fun theFirstStartsAnswerIsStoredKeptOverARestartAndFollowedByTheServices() {
        val first = start()
        val banner = banner()
        // Until the reader answers, the start applies what is stored: nothing, so every service stays off.
        StandIns.runFor(10_000) { !Firebase.performance.isPerformanceCollectionEnabled }
        assertEquals(List(6) { false }, services(first.get()))
        // The positive button accepts every service, and the wait polls tracking because it starts
        // only once the answer is applied.
        banner.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StandIns.runFor(10_000) { first.get().jpTracking.isRunning }
        assertEquals(List(6) { true }, services(first.get()))
        // Destroying the first activity leaves the stored answer in place for the new manager to
        // read.
        first.pause().stop().destroy()

        // As after a process restart: a new consent manager watches the new activity, and no banner shows.
        val answered = ShadowAlertDialog.getLatestAlertDialog()
        // The app's own consent manager is unregistered so that only the new manager reacts to the
        // next activity's lifecycle.
        app.unregisterActivityLifecycleCallbacks(app.abstractElraTro.lifecycleCallbacks())
        val restarted = UsercentricsConsentManager(app)
        app.registerActivityLifecycleCallbacks(restarted.lifecycleCallbacks())
        start()
        // Runs for 3 seconds, long enough for a banner to appear if the stored answer were not
        // read.
        StandIns.runFor(3000)
        // The latest dialog is still the one already answered, so no new banner appeared.
        assertSame(answered, ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(List(6) { true }, stored(restarted))
    }

    @Test
    fun aSavedChoiceOfSomeServicesIsStoredAndAppliedPerService() {
        val activity = start().get()
        val banner = banner()
        // The map is keyed by checkbox label, so a label the banner lacks fails in getValue.
        val switches = banner.window!!.decorView.all().filterIsInstance<CheckBox>().associateBy { it.text.toString() }
        switches.getValue("Snowplow").isChecked = true
        switches.getValue("Annoncer").isChecked = true
        banner.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        StandIns.runFor(10_000) { activity.jpTracking.isRunning }

        // The two ticked services turn on the first, second and fifth entries and leave the rest
        // off. A manager built fresh reads the same pattern back from storage.
        assertEquals(listOf(true, true, false, false, true, false), services(activity))
        assertEquals(listOf(true, true, false, false, true, false), stored(UsercentricsConsentManager(app)))
    }
}
