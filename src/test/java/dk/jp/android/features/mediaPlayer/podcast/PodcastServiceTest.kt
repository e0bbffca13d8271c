package dk.jp.android.features.mediaPlayer.podcast

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.session.MediaSession
import android.support.v4.media.session.MediaSessionCompat
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import com.google.android.exoplayer2.Player
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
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
import stubs.StandIns

/** The podcast service started with an episode's intent: it plays, and follows the session, media keys and stop. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PodcastServiceTest {
    /**
     * The controller is kept so tearDown can destroy the same service the test used.
     */
    private lateinit var controller: ServiceController<PodcastService>
    private lateinit var service: PodcastService

    @Before
    fun startWithAnEpisode() {
        val context: Context = RuntimeEnvironment.getApplication()
        // The episode declares 2000 although the WAV lasts three seconds, so the service's clamps
        // follow the declared length.
        val episode = StandIns.Episode(Uri.fromFile(wavFile(context)).toString(), 2000L)
        controller = Robolectric.buildService(PodcastService::class.java, PodcastService.playIntent(context, episode, "7"))
        service = controller.create().startCommand(0, 1).get()
        // Play-when-ready set with the state out of IDLE is the "playing" the test can reach under
        // Robolectric.
        runUntil { service.player.playWhenReady && service.player.playbackState != Player.STATE_IDLE }
    }

    @After
    fun tearDown() = controller.destroy().let { }

    @Test
    fun theEpisodeIsLoadedAndPlaysWithItsNotification() {
        // The title and media id are both expected as derived from the intent built with id "7".
        assertEquals("Afsnit 7", service.titleReference.get())
        assertEquals("7", service.mediaIdReference.get())
        // Prepared with play-when-ready set (Robolectric has no audio decoder to reach STATE_READY).
        assertTrue(service.player.playWhenReady && service.player.playbackState != Player.STATE_IDLE)
        runUntil { shadowOf(service).lastForegroundNotification != null }
        val notification = shadowOf(service).lastForegroundNotification
        assertNotNull(notification)
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertTrue(shadowOf(manager).allNotifications.isNotEmpty())
    }

    @Test
    fun theSessionPausesAndResumes() {
        val session = sessionCallback()
        session.onPause()
        runUntil { !service.player.playWhenReady }
        assertFalse(service.player.playWhenReady)
        session.onPlay()
        runUntil { service.player.playWhenReady }
        assertTrue(service.player.playWhenReady)
    }

    @Test
    fun aMediaKeyPauses() {
        // The key as Android hands it to the session (from API 27 the framework callback maps keys to commands).
        val framework = MediaSessionCompat.Callback::class.java.getDeclaredField("mCallbackFwk")
            .apply { isAccessible = true }.get(sessionCallback()) as MediaSession.Callback
        val intent = Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE))
        // The framework callback returns true when it handled the key.
        assertTrue(framework.onMediaButtonEvent(intent))
        runUntil { !service.player.playWhenReady }
        assertFalse(service.player.playWhenReady)
    }

    @Test
    fun stopLeavesNotPlaying() {
        service.stop()
        runUntil { !service.player.playWhenReady }
        // The sleep lets background work finish before the main looper is drained, so
        // podcastIsPlaying has its final value.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(service.podcastIsPlaying.value)
        assertFalse(service.player.isPlaying)
        // stop() must end with the service calling stopSelf.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun aPausedEpisodeResumesAtItsSavedPosition() {
        runUntil { service.player.isCurrentMediaItemSeekable }
        // Seeks through the session callback, then pauses, which should store 1000 under media id
        // "7".
        sessionCallback().onSeekTo(1000L)
        service.pause()
        val dao = service.podcastPositionDao!!
        // The DAO is read on the IO dispatcher inside runBlocking, and the wait repeats until the
        // saved row shows 1000.
        runUntil { runBlocking(Dispatchers.IO) { dao.find("7") }?.position == 1000L }

        val context: Context = RuntimeEnvironment.getApplication()
        // A second service with the same URL and id "7", and start id 2, should pick up the saved
        // 1000 as its starting position.
        val again = Robolectric.buildService(PodcastService::class.java, PodcastService.playIntent(context, StandIns.Episode(service.currentPodcastEpisode!!.playbackUrl, 2000L), "7"))
            .create().startCommand(0, 2).get()
        runUntil { again.player.playWhenReady && again.player.playbackState != Player.STATE_IDLE }

        assertEquals(1000L, again.player.currentPosition)
    }

    /** The callback the service's media session hands its commands to (Robolectric's controllers don't reach it). */
    private fun sessionCallback(): MediaSessionCompat.Callback {
        // Reads MediaSessionCompat's private mImpl field. getCallback is searched for up the class
        // chain because it may be declared on a superclass. firstNotNullOf throws if no class
        // declares it.
        val impl = MediaSessionCompat::class.java.getDeclaredField("mImpl").apply { isAccessible = true }.get(service.mediaSession)
        val getCallback = generateSequence<Class<*>>(impl.javaClass) { it.superclass }
            .firstNotNullOf { type -> type.declaredMethods.firstOrNull { it.name == "getCallback" } }
        return getCallback.apply { isAccessible = true }.invoke(impl) as MediaSessionCompat.Callback
    }

    @Test
    fun fastForwardStopsAtTheEpisodeEndAndRewindAtItsStart() {
        runUntil { service.player.isCurrentMediaItemSeekable }
        // Positions are asserted right after each call, so the seek must show in currentPosition
        // without waiting. A forward step past 2000 stops at 2000, and a rewind from 2000 stops at
        // 0.
        service.fastforward()
        assertEquals(2000L, service.player.currentPosition)
        service.rewind()
        assertEquals(0L, service.player.currentPosition)
    }


    private fun runUntil(condition: () -> Boolean) = StandIns.runFor(20000, condition)

    /** Three seconds of a 440 Hz tone as 8 kHz 16-bit mono WAV (longer than the episode says it is). */
    private fun wavFile(context: Context): File {
        // 8000 Hz × 3 s = 24000 samples, or 48000 data bytes at 2 bytes each.
        val rate = 8000
        val samples = rate * 3
        val file = File(context.cacheDir, "episode.wav")
        DataOutputStream(FileOutputStream(file)).use { out ->
            fun le32(v: Int) = out.writeInt(Integer.reverseBytes(v))
            fun le16(v: Int) = out.writeShort(java.lang.Short.reverseBytes(v.toShort()).toInt())
            out.writeBytes("RIFF"); le32(36 + samples * 2); out.writeBytes("WAVE")
            out.writeBytes("fmt "); le32(16); le16(1); le16(1); le32(rate); le32(rate * 2); le16(2); le16(16)
            out.writeBytes("data"); le32(samples * 2)
            // A 440 Hz sine at amplitude 8000 stays within the signed 16-bit range.
            for (i in 0 until samples) le16((Math.sin(2 * Math.PI * 440 * i / rate) * 8000).toInt())
        }
        return file
    }
}
