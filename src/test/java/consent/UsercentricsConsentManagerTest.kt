/*
 * Exercises UsercentricsConsentManager against a local settings server that holds essential,
 * functional and marketing categories with six services. Each answer given through the banner is
 * stored, shows in the six enabled flags and is reported to registered observers, which read the
 * flags at the moment they are told. A manager built afterwards reads the same stored flags. Every
 * test starts after the manager's first notification, which comes once it has stored the initial,
 * empty choice.
 */
package consent

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import dk.jp.android.features.elraTro.ConsentsHaveBeenUpdatedInterface
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import stubs.LocalServer

/** The consent manager stores the banner's answer, gates the services on it and tells its observers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UsercentricsConsentManagerTest {
    private val server = LocalServer()
    private lateinit var activity: Activity
    private lateinit var manager: UsercentricsConsentManager

    /** What an observer reads from the manager when it is told of a change. */
    private val heard = CopyOnWriteArrayList<List<Boolean>>()
    /**
     * Each call snapshots all six flags, so every entry shows what the manager had stored at that
     * notification. The copy-on-write list lets the suspend callback append while the test thread
     * reads.
     */
    private val observer = object : ConsentsHaveBeenUpdatedInterface {
        override suspend fun handleConsentUpdate() {
            heard += states()
        }
    }

    @Before
    fun setUp() {
        // Services are keyed by templateId, and the essential category and the App service are
        // marked isEssential.
        server.documents["/YOUR_USERCENTRICS_SETTINGS_ID.json"] = """{"title":"Privatliv","message":"Vi bruger cookies",
            "acceptAllButton":"Accepter alle","denyAllButton":"Afvis alle","saveButton":"Gem valg",
            "categories":[{"categorySlug":"essential","label":"Nødvendige","isEssential":true},
                          {"categorySlug":"functional","label":"Funktionelle"},{"categorySlug":"marketing","label":"Marketing"}],
            "services":[{"templateId":"rycTeqVoOiZm","dataProcessor":"Firebase Analytics","categorySlug":"functional"},
                        {"templateId":"uNl9XGnZC","dataProcessor":"Firebase Performance","categorySlug":"functional"},
                        {"templateId":"2rhWushaj","dataProcessor":"Gemius","categorySlug":"functional"},
                        {"templateId":"1QS3Ube6c","dataProcessor":"Snowplow","categorySlug":"functional"},
                        {"templateId":"ads","dataProcessor":"Annoncer","categorySlug":"marketing"},
                        {"templateId":"app","dataProcessor":"App","categorySlug":"essential","isEssential":true}]}"""
        // The property is set before the manager is built, so the SDK loads this document.
        System.setProperty("usercentrics.settings.url", server.url)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A new manager for each test, observed from its start, so its first notification becomes
        // entry one of heard.
        manager = UsercentricsConsentManager(RuntimeEnvironment.getApplication())
        manager.addObserver(observer)
        // The first start reads the settings and stores what was chosen so far: nothing.
        waitFor { heard.size == 1 }
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun denyAllThenAcceptAllAreStoredAndApplied() {
        // Nothing has been chosen yet, so all six flags are false.
        assertEquals(List(6) { false }, states())

        // Deny all keeps every flag off but still stores an answer, so the observer is told a
        // second time.
        answerBanner(DialogInterface.BUTTON_NEGATIVE)
        waitFor { heard.size == 2 }
        assertEquals(List(6) { false }, states())

        answerBanner(DialogInterface.BUTTON_POSITIVE)
        waitFor { heard.size == 3 }
        assertEquals(List(6) { true }, states())

        // The next start reads the stored choices.
        manager = UsercentricsConsentManager(RuntimeEnvironment.getApplication())
        assertEquals(List(6) { true }, states())
    }

    @Test
    fun observersHearOfEachChangeAfterItIsStored() {
        answerBanner(DialogInterface.BUTTON_POSITIVE)
        waitFor { heard.size == 2 }
        answerBanner(DialogInterface.BUTTON_NEGATIVE)
        waitFor { heard.size == 3 }

        // Three notifications in order: the initial empty choice, accept all, then deny all, each
        // holding the flags as they were stored.
        assertEquals(listOf(List(6) { false }, List(6) { true }, List(6) { false }), heard.toList())
        // After removal the observer must hear nothing more: the wait on the tracking flag shows
        // the answer was applied, and twenty more idles give any late notification time to land.
        manager.removeObserver(observer)
        answerBanner(DialogInterface.BUTTON_POSITIVE)
        waitFor { manager.isSendingTrackingInfoToSnowplowEnabled() }
        repeat(20) { idle() }
        assertEquals(3, heard.size)
    }

    /**
     * Every expectation in this class is all true or all false, so the order of the six flags does
     * not affect the checks.
     */
    private fun states() = with(manager) {
        listOf(
            isConsentDependentBannerAdsEnabled(), isExternalWebContentEnabled(), isFirebaseAnalyticsEnabled(),
            isFirebasePerformanceEnabled(), isGemiusCookiesEnabled(), isSendingTrackingInfoToSnowplowEnabled(),
        )
    }

    /** Opens the banner as Settings does and presses one of its buttons. */
    private fun answerBanner(button: Int) {
        // Remembering the previous dialog makes the wait end only when a new dialog appears, not
        // on the banner already answered.
        val before = ShadowDialog.getLatestDialog()
        // The activity is handed over only through a weak reference.
        manager.showConsentManager(WeakReference<Context>(activity))
        waitFor { ShadowDialog.getLatestDialog() !== before }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
    }

    /**
     * Sleeps 10 ms and then drains the main looper, giving background work time to post its
     * results there.
     */
    private fun idle() {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Idles until the condition holds, failing with "timed out" after 10 seconds.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            idle()
        }
    }
}
