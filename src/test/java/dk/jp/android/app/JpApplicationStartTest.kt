/*
 * Checks that the manifest's launcher activity, started after JpApplication, gets the
 * application's objects and the Room database, and that it brings up the main screen and the
 * consent dialog. Both tests start it the same way through startLauncher. waitFor polls through
 * StandIns.runFor and turns a timeout into a failure that lists what the collector has received so
 * far.
 */
package dk.jp.android.app

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import consent.UsercentricsConsentManager
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.roomStorage.JPRoomDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.StandIns
import java.net.URLDecoder

/** The manifest's launcher activity starts after JpApplication, with the graph's values, and shows the main screen. */
@RunWith(RobolectricTestRunner::class)
class JpApplicationStartTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIns() {
            // Runs once before the class, and Robolectric creates JpApplication for each test
            // after that, so the application reads the server URLs StandIns set.
            StandIns.start()
        }

        /**
         * A getter, so every use reads StandIns' current collector instead of one captured when
         * the companion was initialised.
         */
        private val collector get() = StandIns.collector
    }

    private fun startLauncher(): ArticleListActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        // The cast fails if the manifest names another launcher activity.
        return Robolectric.buildActivity(activityClass, intent).setup().get() as ArticleListActivity
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        // check throws IllegalStateException with this message. Each recorded request is
        // URL-decoded and cut to 400 characters so the message stays readable.
        check(StandIns.runFor(15_000, condition)) { "$what; the collector has ${collector.received.map { URLDecoder.decode(it.pathAndQuery, "UTF-8").take(400) }}" }
    }

    @Test
    fun launcherActivityShowsToolbarAndBottomNavigation() {
        assertTrue((RuntimeEnvironment.getApplication() as JpApplication).abstractElraTro is UsercentricsConsentManager)
        // Room's database outlives a test in this JVM: start from a new, empty one.
        StandIns.forgetCachedContent()
        val activity = startLauncher()
        shadowOf(Looper.getMainLooper()).idle()

        val binding = activity.binding!!
        assertEquals(View.VISIBLE, binding.toolbarMain.root.visibility)
        assertEquals(View.VISIBLE, binding.navigationBottom.visibility)
        assertEquals(4, binding.navigationBottom.menu.size())
        // An identity check: the activity uses the instance JPRoomDatabase already holds, not a
        // second database.
        assertTrue(activity.jpRoomDatabase === JPRoomDatabase.getExistingInstance())
        // The start-up sync fills Room from the content stand-in.
        waitFor("no start-up sync") {
            // Room refuses queries on the main thread, so each poll runs blocking on
            // Dispatchers.IO. Both frontpage rows and the menu must be present.
            runBlocking(Dispatchers.IO) { activity.jpRoomDatabase.frontpageDao().loadAll(setOf("frontpage")).isNotEmpty() && activity.jpRoomDatabase.menuDao().get() != null }
        }
    }

    @Test
    fun firstStartShowsTheConsentBannerAndItsAnswerIsStored() {
        val manager = (RuntimeEnvironment.getApplication() as JpApplication).abstractElraTro
        startLauncher()
        waitFor("no consent banner") { ShadowDialog.getLatestDialog() is AlertDialog }
        // Until the banner is answered, sending to Snowplow stays off.
        assertFalse(manager.isSendingTrackingInfoToSnowplowEnabled())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The tapped answer is applied asynchronously, so the test waits instead of asserting at
        // once.
        waitFor("the choice was not applied") { manager.isSendingTrackingInfoToSnowplowEnabled() }
        assertTrue(manager.isExternalWebContentEnabled())
    }
}
