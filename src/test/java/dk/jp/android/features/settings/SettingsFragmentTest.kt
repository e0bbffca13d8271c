/*
 * Tests the settings screen in the started app. The companion starts StandIns and serves a consent
 * settings document from a LocalServer. The property usercentrics.settings.url tells the app where
 * that document is. start() waits for the first ArticleListFragment, because a later initial load
 * would otherwise replace the screen opened next. settingsOf then opens settings through the
 * activity and returns the single SettingsFragment. The tests use the idle helpers to drive each
 * preference: the font size, the notification topic, the licences dialog, the consent banner and
 * the version.
 */
package dk.jp.android.features.settings

import android.os.Looper
import android.app.AlertDialog
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import com.google.firebase.messaging.FirebaseMessaging
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.articleList.ArticleListFragment
import dk.jp.android.features.openSourceLicenses.OpenSourceLicensesDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.LocalServer
import stubs.StandIns

/** The settings screen as the drawer opens it in the started app (with the tests' stand-ins). */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    companion object {
        /**
         * One server for the whole class, since the companion object creates it once.
         */
        private val consentSettings = LocalServer()

        @JvmStatic
        @BeforeClass
        fun standIns() {
            StandIns.start()
            // A minimal settings document: banner title, the texts of the three buttons, and one
            // service in the "marketing" category.
            consentSettings.documents["/YOUR_USERCENTRICS_SETTINGS_ID.json"] = """{"title":"Privatliv",
                "acceptAllButton":"Accepter alle","denyAllButton":"Afvis alle","saveButton":"Gem valg",
                "services":[{"templateId":"rycTeqVoOiZm","dataProcessor":"Analyse","categorySlug":"marketing"}]}"""
            // Points the app at the local document before any activity starts.
            System.setProperty("usercentrics.settings.url", consentSettings.url)
        }
    }

    /**
     * Runs the main looper until no task is due now. Delayed tasks stay queued.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls the condition on the main looper for up to 10 s.
     */
    private fun idleUntil(condition: () -> Boolean) = StandIns.runFor(10_000, condition)

    /** Starts the app and waits for its first list, so that the initial load does not replace the screen opened next. */
    private fun start(): ArticleListActivity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get().also { activity ->
        idleUntil { activity.supportFragmentManager.fragments.any { it is ArticleListFragment } }
    }

    private fun settingsOf(activity: ArticleListActivity): SettingsFragment {
        activity.openSettings()
        idle()
        // single() throws if settings was not added or was added twice.
        return activity.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
    }

    @Test
    fun aNewFontSizeRestartsTheActivityWithThatScale() {
        val activity = start()
        val fontSize = settingsOf(activity).findPreference<ListPreference>("list_font_size")!!
        // A new scale must finish the activity and start it again. The test then builds the
        // restarted activity from the captured intent and expects fontScale 1.3f.
        fontSize.value = "1.3"
        idle()

        assertTrue(activity.isFinishing)
        // The intent the finishing activity started for its restart.
        val restart = shadowOf(activity).nextStartedActivity
        val restarted = Robolectric.buildActivity(ArticleListActivity::class.java, restart).setup().get()
        assertEquals(1.3f, restarted.resources.configuration.fontScale)
    }

    @Test
    fun theNotificationSwitchSubscribesAndUnsubscribesTheTopic() {
        val switch = settingsOf(start()).findPreference<SwitchPreferenceCompat>("notifications_enabled")!!
        // The app starts subscribed to the "news" topic. Each click on the switch then flips the
        // subscription.
        assertTrue(FirebaseMessaging.getInstance().topics.contains("news"))

        switch.performClick()
        idle()
        assertFalse(FirebaseMessaging.getInstance().topics.contains("news"))

        switch.performClick()
        idle()
        assertTrue(FirebaseMessaging.getInstance().topics.contains("news"))
    }

    @Test
    fun theLicencesEntryShowsTheLicencesDialog() {
        val activity = start()
        settingsOf(activity).findPreference<Preference>("open_source_licenses")!!.performClick()
        idle()

        // The cast throws if no fragment with the tag "dialog_licenses" exists.
        val dialog = activity.supportFragmentManager.findFragmentByTag("dialog_licenses") as OpenSourceLicensesDialogFragment
        assertTrue(dialog.requireDialog().isShowing)
    }

    @Test
    fun showConsentReopensTheConsentBanner() {
        val activity = start()
        // The first start shows the consent banner as an AlertDialog. It is accepted here, so it
        // is closed before settings opens.
        idleUntil { ShadowDialog.getLatestDialog() != null }
        val banner = ShadowDialog.getLatestDialog() as AlertDialog
        banner.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()

        settingsOf(activity).findPreference<Preference>("show_consent")!!.performClick()
        // Waits for a different dialog to become the latest. assertNotSame then confirms that a
        // new banner was built, not the old one shown again.
        idleUntil { ShadowDialog.getLatestDialog() !== banner }
        val reopened = ShadowDialog.getLatestDialog()
        assertNotSame(banner, reopened)
        assertTrue(reopened.isShowing)
    }

    @Test
    fun theVersionEntryShowsTheInstalledVersion() {
        val activity = start()
        val version = settingsOf(activity).findPreference<Preference>("version")!!
        // The summary is the installed version name, as a string.
        assertEquals("5.9.3", version.summary)
    }
}
