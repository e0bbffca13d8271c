/*
 * Starts the servers once, points the analytics URL and the signing key at them through system
 * properties, and clears both after the class. The test plays and pauses an episode in one
 * PodcastService, then creates a second service, whose start uploads the stored sessions, and
 * waits for a post that names the clip. It recomputes the signature as HMAC-SHA256 with the test
 * key over the body's session_id values joined in order, hex-encoded, and compares it with the
 * hash posted with the body.
 */
package app.analytics

import com.google.android.exoplayer2.Player
import dk.jp.android.features.mediaPlayer.podcast.PodcastService
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.StandIns

/** An episode played and paused in the podcast service is a stored session, uploaded signed to the analytics endpoint at the service's next start */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PlaybackSessionRecorderTest {
    companion object {
        private const val KEY = "test-analytics-key"

        @JvmStatic @BeforeClass
        fun pointAnalyticsAtTheStandIn() {
            StandIns.start()
            System.setProperty("audio.analytics.url", StandIns.audio.url)
            System.setProperty(PlaybackSessionRecorder.KEY_SETTING, KEY)
        }

        @JvmStatic @AfterClass
        fun clearSettings() {
            System.clearProperty("audio.analytics.url")
            System.clearProperty(PlaybackSessionRecorder.KEY_SETTING)
        }
    }

    @Test
    fun aPlayedEpisodeReachesTheEndpointAtTheNextStart() {
        // Clears earlier posts, so a leftover from another test cannot satisfy the wait.
        StandIns.audio.sessionPosts.clear()
        playAndPause("Afsnit 7")
        // A fresh service start uploads what the first service stored.
        Robolectric.buildService(PodcastService::class.java).create()
        StandIns.runFor(20000) { posted("Afsnit 7") }

        val (hash, body) = StandIns.audio.sessionPosts.first { it.second.contains("\"clip_name\":\"Afsnit 7\"") }
        // Joins every session id in body order with no separator; for example ids a and b are
        // signed as the string ab.
        val ids = Regex("\"session_id\":\"([^\"]+)\"").findAll(body).joinToString("") { it.groupValues[1] }
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(KEY.toByteArray(), "HmacSHA256")) }
        // %02x formats a negative Byte as its unsigned value, so every byte yields exactly two
        // lowercase hex digits.
        assertEquals(mac.doFinal(ids.toByteArray()).joinToString("") { "%02x".format(it) }, hash)
    }

    /**
     * Plays an episode in the service and pauses it; waits until its session is stored (or already uploaded: the
     * service's own start ends and uploads what is stored, and that may run after the pause here).
     */
    private fun playAndPause(title: String) {
        val app = RuntimeEnvironment.getApplication()
        // Builds the service with a play intent for an episode served by the audio server, with
        // media id 7.
        val controller = Robolectric.buildService(PodcastService::class.java, PodcastService.playIntent(app, StandIns.Episode("${StandIns.audio.url}/audio/c-7.wav", 1000L, title), "7"))
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1 after create.
        val service = controller.create().startCommand(0, 1).get()
        // Waits until the player is set to play and has left the idle state.
        StandIns.runFor(20000) { service.player.playWhenReady && service.player.playbackState != Player.STATE_IDLE }
        service.pause()
        // assertTrue relies on runFor returning whether its condition became true.
        assertTrue(StandIns.runFor(20000) { storedClips().contains(title) || posted(title) })
        // Destroys this service before the test creates the next one.
        controller.destroy()
    }

    private fun posted(title: String) = StandIns.audio.sessionPosts.any { it.second.contains("\"clip_name\":\"$title\"") }

    /**
     * Opens the store afresh on each call and reads every stored session; a null result counts as
     * none.
     */
    private fun storedClips() =
        runBlocking { PlaybackStore.create(RuntimeEnvironment.getApplication()).loadSessions() }.orEmpty().map { it.clipName }

}
