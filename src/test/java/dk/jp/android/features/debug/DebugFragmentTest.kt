package dk.jp.android.features.debug

import android.content.Intent
import android.os.Looper
import android.widget.Spinner
import app.res.ViewIds
import auth.session.BuildEnvironment
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.articleList.ArticleListFragment
import loginstate.AuthState
import loginstate.LoginState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

/** The debug screen as the drawer's debug button opens it in the started app. */
@RunWith(RobolectricTestRunner::class)
class DebugFragmentTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIns() = StandIns.start()
    }

    /**
     * Runs all tasks queued on the main looper now, so spinner callbacks and fragment transactions
     * take effect.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The environment is global AuthState, so it is reset after each test to keep a DEBUG choice
     * from leaking into the next one.
     */
    @After
    fun realEnvironment() = AuthState.switchEnvironment(AuthState.defaultEnvironment())

    private fun openDebug(): Pair<ArticleListActivity, DebugFragment> {
        val activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
        // The test waits for the article list fragment before opening debug, so the debug fragment
        // joins a settled activity.
        StandIns.runFor(10_000) { activity.supportFragmentManager.fragments.any { it is ArticleListFragment } }
        activity.openDebug(null)
        idle()
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<DebugFragment>().single()
    }

    /**
     * The started intent is captured inside the condition, which also consumes it from the shadow.
     * Returns null if nothing starts within the wait.
     */
    private fun awaitStarted(activity: ArticleListActivity): Intent? {
        var started: Intent? = null
        StandIns.runFor(5_000) { shadowOf(activity).nextStartedActivity.also { started = it } != null }
        return started
    }

    @Test
    fun anotherEnvironmentIsUsedAfterARestartOfTheApp() {
        val (activity, debug) = openDebug()
        val environments = debug.requireView().findViewById<Spinner>(ViewIds.sp_environmental_switcher)!!
        val mockedLogin = debug.requireView().findViewById<Spinner>(ViewIds.sp_mocked_login_state)!!
        assertEquals(BuildEnvironment.RELEASE, environments.selectedItem)
        assertEquals(LoginState.REAL_STATE, mockedLogin.selectedItem)

        // Selects the position whose item is DEBUG rather than a fixed index, so it holds whatever
        // the spinner's order is.
        environments.setSelection((0 until environments.count).first { environments.getItemAtPosition(it) == BuildEnvironment.DEBUG })
        idle()

        assertEquals(BuildEnvironment.DEBUG, AuthState.buildEnvironment())
        val restart = awaitStarted(activity)!!
        assertEquals(ArticleListActivity::class.java.name, restart.component?.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun choosingTheCurrentEnvironmentAgainRestartsNothing() {
        val (activity, debug) = openDebug()
        val environments = debug.requireView().findViewById<Spinner>(ViewIds.sp_environmental_switcher)!!
        // Calls the listener directly with the already selected position, because setSelection on
        // the current position would not fire it.
        debug.onItemSelected(environments, null, environments.selectedItemPosition, 0)
        idle()

        assertEquals(BuildEnvironment.RELEASE, AuthState.buildEnvironment())
        assertNull(awaitStarted(activity))
    }
}
