/*
 * Drives ComposeWebViewJavascriptInterface directly, as the page script would, and records which
 * WebViewActionInterface callbacks fire. RecordingActions logs each action call into calls, as a
 * string or as the decoded data object, so a single list comparison checks both which calls
 * happened and their order. Its text and formatting getters return empty strings, because only
 * dispatch is checked here.
 */
package belrelio

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.cache.CacheStateReady
import entities.AudioEventData
import entities.PodcastAudioHolder
import entities.ShowImageData
import java.util.Date
import kotlin.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import requests.AudioRequestBase

/** The page's "Android" bridge hands its decoded calls to the app's action interface. */
@RunWith(RobolectricTestRunner::class)
class ComposeWebViewJavascriptInterfaceTest {

    private class RecordingActions : WebViewActionInterface {
        val calls = mutableListOf<Any>()
        override val podcastViews: SnapshotStateMap<String, PodcastAudioHolder> = mutableStateMapOf()
        override fun formatDate(date: Date?) = ""
        override fun formatDuration(duration: Duration?) = ""
        override suspend fun loadPodcastData(nativeViewEntityId: String?, podcastData: AudioRequestBase?) {}
        override suspend fun retryFailedPodcastData() { calls += "retry" }
        override fun playIcon() = ""
        override fun pauseIcon() = ""
        override fun placeholderImage() = ""
        override fun openEpisodeListText() = ""
        override fun errorTitle() = ""
        override fun retryText() = ""
        override fun stop() { calls += "stop" }
        override fun login() { calls += "login" }
        override fun onAudioEvent(audioEventData: AudioEventData) { calls += audioEventData }
        override fun podcastEpisodeButtonPressed(nativeViewEntityId: String, podcastId: String?) {
            calls += "$nativeViewEntityId/$podcastId"
        }
        override fun showImage(showImageData: ShowImageData) { calls += showImageData }
        override fun openPodcastProgramList(title: String?, programSlug: String) { calls += "list/$programSlug" }
    }

    private val actions = RecordingActions()
    /**
     * JUnit builds a new test instance for each method, so every test starts with a fresh bridge
     * and an empty recorder.
     */
    private val bridge = ComposeWebViewJavascriptInterface(CacheStateReady(), actions)

    @Test
    fun pageActionsReachTheApp() {
        // webViewAction takes an action name and a JSON string. showImage is decoded into
        // ShowImageData from url and caption, and start into AudioEventData from clipId,
        // preferFullScreen and articleUrl.
        bridge.webViewAction("showImage", """{"url":"https://img.example/1.jpg","caption":"Havnen"}""")
        bridge.webViewAction("start", """{"clipId":"c1","preferFullScreen":null,"articleUrl":"/content/article/10101"}""")
        // stop and login carry no data, so null is passed for them.
        bridge.webViewAction("stop", null)
        bridge.webViewAction("login", null)
        // The view id and the article id reach podcastEpisodeButtonPressed as nativeViewEntityId
        // and podcastId, and are recorded as "view-1/10101".
        bridge.podcastEpisodeButtonPressedWithArticleId("view-1", "10101")
        bridge.retryFailedPodcastDataPressed()

        // The comparison relies on ShowImageData and AudioEventData being equal by value, and the
        // list fixes the order in which the calls must arrive.
        assertEquals(
            listOf(
                ShowImageData("https://img.example/1.jpg", "Havnen"),
                AudioEventData("c1", null, "/content/article/10101"),
                "stop",
                "login",
                "view-1/10101",
                "retry",
            ),
            actions.calls,
        )
    }

    @Test
    fun undecodableOrBlankDataCallsNothing() {
        // Malformed JSON, an empty string and an unknown action name must each be dropped without
        // throwing and without reaching any action.
        bridge.webViewAction("showImage", "not json")
        bridge.webViewAction("start", "")
        bridge.webViewAction("unknown", "{}")

        assertTrue(actions.calls.isEmpty())
    }
}
