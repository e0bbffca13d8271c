package dk.jp.android.features.mediaPlayer.podcast

import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import com.google.android.exoplayer2.Player
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream

/** The podcast service started with an episode's intent: it plays, and follows the session, media keys and stop. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PodcastServiceTest {
    private lateinit var controller: ServiceController<PodcastService>
    private lateinit var service: PodcastService

    @Before
    fun startWithAnEpisode() {
        val context: Context = RuntimeEnvironment.getApplication()
        val episode = PodcastEpisode(7, "Afsnit 7", "Om ugen", null, 3, Uri.fromFile(wavFile(context)).toString(), "", null, 2000L)
        controller = Robolectric.buildService(PodcastService::class.java, PodcastService.createIntent(context, episode))
        service = controller.create().startCommand(0, 1).get()
        runUntil { service.player.playWhenReady && service.player.playbackState != Player.STATE_IDLE }
    }

    @After
    fun tearDown() = controller.destroy().let { }

    @Test
    fun theEpisodeIsLoadedAndPlaysWithItsNotification() {
        assertEquals("Afsnit 7", service.titleReference.get())
        assertEquals("7", service.mediaIdReference.get())
        runUntil { shadowOf(service).lastForegroundNotification != null }
        val notification = shadowOf(service).lastForegroundNotification
        assertNotNull(notification)
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertTrue(shadowOf(manager).allNotifications.isNotEmpty())
    }

    @Test
    fun theSessionPausesAndResumes() {
        val controls = service.mediaSession.controller.transportControls
        controls.pause()
        runUntil { !service.player.playWhenReady }
        assertFalse(service.player.playWhenReady)
        controls.play()
        runUntil { service.player.playWhenReady }
        assertTrue(service.player.playWhenReady)
    }

    @Test
    fun aMediaKeyPauses() {
        service.mediaSession.controller.dispatchMediaButtonEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE))
        runUntil { !service.player.playWhenReady }
        assertFalse(service.player.playWhenReady)
    }

    @Test
    fun stopLeavesNotPlaying() {
        service.stop()
        runUntil { !service.player.playWhenReady }
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(service.podcastIsPlaying.value)
        assertFalse(service.player.isPlaying)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** One second of a 440 Hz tone as 8 kHz 16-bit mono WAV. */
    private fun wavFile(context: Context): File {
        val rate = 8000
        val samples = rate
        val file = File(context.cacheDir, "episode.wav")
        DataOutputStream(FileOutputStream(file)).use { out ->
            fun le32(v: Int) = out.writeInt(Integer.reverseBytes(v))
            fun le16(v: Int) = out.writeShort(java.lang.Short.reverseBytes(v.toShort()).toInt())
            out.writeBytes("RIFF"); le32(36 + samples * 2); out.writeBytes("WAVE")
            out.writeBytes("fmt "); le32(16); le16(1); le16(1); le32(rate); le32(rate * 2); le16(2); le16(16)
            out.writeBytes("data"); le32(samples * 2)
            for (i in 0 until samples) le16((Math.sin(2 * Math.PI * 440 * i / rate) * 8000).toInt())
        }
        return file
    }
}
