/*
 * Starts ArticleListActivity with StandIns running and checks two start-up behaviours. The update
 * test swaps the activity's appUpdateManager for the Play library's FakeAppUpdateManager after
 * setup, then calls requestAppUpdate itself. The permission test turns notifications off in the
 * NotificationManager shadow before the first start.
 */
package dk.jp.android.features.articleList

import android.app.NotificationManager
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

/** The main screen's in-app update prompt (on the Play library's fake manager) and its notification permission request. */
@RunWith(RobolectricTestRunner::class)
class UpdatePromptAndPermissionTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStandIns() = StandIns.start()
    }

    private fun start(): ArticleListActivity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()

    @Test
    fun theUpdatePromptShowsOnlyWhenPlayHasAnUpdate() {
        val activity = start()
        val play = FakeAppUpdateManager(activity)
        // Replaced after setup, so only the explicit calls below reach the fake.
        activity.appUpdateManager = play
        activity.requestAppUpdate(AppUpdateType.FLEXIBLE)
        // Gives a possible prompt time to appear before asserting that none did.
        StandIns.runFor(1500)
        assertFalse("no update: no prompt", play.isConfirmationDialogVisible)

        // From here the fake reports an update as available.
        play.setUpdateAvailable(19826)
        activity.requestAppUpdate(AppUpdateType.FLEXIBLE)
        assertTrue("an update: the prompt", StandIns.runFor(5000) { play.isConfirmationDialogVisible })
    }

    @Test
    fun notificationsAreAskedForOnceWhenTheyAreOff() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // Notifications are off before the first activity starts, so its start-up asks for the
        // permission.
        shadowOf(manager).setNotificationsEnabled(false)
        val first = start()
        assertArrayEquals(arrayOf("android.permission.POST_NOTIFICATIONS"), shadowOf(first).lastRequestedPermission?.requestedPermissions)
        val next = start()
        // A second activity in the same test asks nothing, so the first request is remembered
        // across activities.
        assertNull(shadowOf(next).lastRequestedPermission)
    }
}
