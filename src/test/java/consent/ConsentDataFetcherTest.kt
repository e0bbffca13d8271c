/*
 * Runs the Usercentrics SDK against a local settings server and checks the consent round trip.
 * setUp serves a settings document with two marketing services and points the SDK at it through a
 * system property. The test waits for the SDK to be ready, ticks one service in the first-layer
 * banner and saves, then reads the consents back through ConsentDataFetcher and tests them with
 * ServiceConsentCheck. The read-back runs twice, the second time after initializing the SDK again,
 * so the saved choice must outlast a restart.
 */
package consent

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.app.AlertDialog
import com.usercentrics.sdk.Usercentrics
import com.usercentrics.sdk.UsercentricsBanner
import com.usercentrics.sdk.UsercentricsOptions
import com.usercentrics.sdk.UsercentricsReadyStatus
import com.usercentrics.sdk.UsercentricsServiceConsent
import com.usercentrics.sdk.v2.settings.data.UsercentricsService
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.LocalServer

/** A choice made in the first-layer banner is what the consent code reads back and gates on, also after a restart. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsentDataFetcherTest {
    private val server = LocalServer()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // The dataProcessor names are the checkbox labels the banner shows, in this order, and the
        // templateIds are what the consent checks match on.
        server.documents["/settings-id.json"] = """{"title":"Privatliv","message":"Vi bruger cookies",
            "acceptAllButton":"Accepter alle","denyAllButton":"Afvis alle","saveButton":"Gem valg",
            "categories":[{"categorySlug":"marketing","label":"Marketing"}],
            "services":[{"templateId":"rycTeqVoOiZm","dataProcessor":"Analyse","categorySlug":"marketing"},
                        {"templateId":"uNl9XGnZC","dataProcessor":"Annoncer","categorySlug":"marketing"}]}"""
        // Set before initialize runs inside the test, so the SDK loads this document.
        System.setProperty("usercentrics.settings.url", server.url)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun perServiceChoiceIsStoredReadBackAndSurvivesRestart() {
        // On a first start nothing is stored, so the SDK reports that consent must be collected.
        assertTrue(startUsercentrics().shouldCollectConsent)

        UsercentricsBanner(activity, null).showFirstLayer {}
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val boxes = checkBoxes(dialog.window!!.decorView)
        assertEquals(listOf("Analyse", "Annoncer"), boxes.map { it.text.toString() })
        boxes[0].isChecked = true
        // The neutral button saves only the ticked services: here the first is on and the second
        // off.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // Runs the work the save posted to the main looper before the choice is read back.
        idleMain()

        for (restart in listOf(false, true)) {
            // Initializing again acts as a restart, and because a choice is now stored, the SDK no
            // longer asks for consent to be collected.
            if (restart) assertFalse(startUsercentrics().shouldCollectConsent)
            val (consents, services) = fetchConsentData()
            assertEquals(setOf("rycTeqVoOiZm", "uNl9XGnZC"), services.map { it.templateId }.toSet())
            // A check passes only when every listed templateId has consent: the ticked service
            // alone passes, the unticked one fails, and both together fail because one is missing.
            assertTrue(runBlocking { ServiceConsentCheck(setOf("rycTeqVoOiZm"), consents).check() })
            assertFalse(runBlocking { ServiceConsentCheck(setOf("uNl9XGnZC"), consents).check() })
            assertFalse(runBlocking { ServiceConsentCheck(setOf("rycTeqVoOiZm", "uNl9XGnZC"), consents).check() })
        }
    }

    /**
     * After initialize, the ready callback is awaited by idling the main looper every 10 ms until
     * a status arrives or 10 seconds pass. A timeout ends in a NullPointerException from status!!,
     * and the error callback throws the SDK's error.
     */
    private fun startUsercentrics(): UsercentricsReadyStatus {
        Usercentrics.initialize(activity, UsercentricsOptions("settings-id"))
        var status: UsercentricsReadyStatus? = null
        Usercentrics.isReady({ status = it }, { throw it })
        val deadline = System.currentTimeMillis() + 10_000
        while (status == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            idleMain()
        }
        return status!!
    }

    /**
     * fetch resumes the continuation with the consents and the service list, and runBlocking waits
     * until it does.
     */
    private fun fetchConsentData() = runBlocking {
        suspendCancellableCoroutine<Pair<List<UsercentricsServiceConsent>, List<UsercentricsService>>> {
            ConsentDataFetcher(it).fetch()
        }
    }

    private fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Collects every CheckBox depth-first, so the list follows the order in which the banner lays
     * out its services.
     */
    private fun checkBoxes(view: View): List<CheckBox> = when (view) {
        is CheckBox -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { checkBoxes(view.getChildAt(it)) }
        else -> emptyList()
    }
}
