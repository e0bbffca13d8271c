package dk.jp.android.app

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import consent.UsercentricsConsentManager
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.roomStorage.JPRoomDatabase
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
import stubs.server.ContentServer

/** The manifest's launcher activity starts after JpApplication, with the graph's values, and shows the main screen. */
@RunWith(RobolectricTestRunner::class)
class JpApplicationStartTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIns() {
            val server = ContentServer(ContentServer.defaultData(), 0).start()
            System.setProperty("bff.url", server.url())
            System.setProperty("firebase.remoteconfig.url", server.remoteConfigUrl())
            System.setProperty("usercentrics.settings.url", server.usercentricsUrl())
        }
    }

    private fun startLauncher(): ArticleListActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(activityClass, intent).setup().get() as ArticleListActivity
    }

    @Test
    fun launcherActivityShowsToolbarAndBottomNavigation() {
        assertTrue((RuntimeEnvironment.getApplication() as JpApplication).abstractElraTro is UsercentricsConsentManager)
        val activity = startLauncher()
        shadowOf(Looper.getMainLooper()).idle()

        val binding = activity.binding!!
        assertEquals(View.VISIBLE, binding.toolbarMain.root.visibility)
        assertEquals(View.VISIBLE, binding.navigationBottom.visibility)
        assertEquals(4, binding.navigationBottom.menu.size())
        assertTrue(activity.jpRoomDatabase === JPRoomDatabase.getExistingInstance())
    }

    @Test
    fun firstStartShowsTheConsentBannerAndItsAnswerIsStored() {
        val manager = (RuntimeEnvironment.getApplication() as JpApplication).abstractElraTro
        startLauncher()
        val deadline = System.currentTimeMillis() + 10_000
        while (ShadowDialog.getLatestDialog() !is AlertDialog) {
            check(System.currentTimeMillis() < deadline) { "no consent banner" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertFalse(manager.isSendingTrackingInfoToSnowplowEnabled())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        while (!manager.isSendingTrackingInfoToSnowplowEnabled()) {
            check(System.currentTimeMillis() < deadline) { "the choice was not applied" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(manager.isExternalWebContentEnabled())
    }
}
