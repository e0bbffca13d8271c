package dk.jp.android.features.mediaPlayer.podcast

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import com.google.android.exoplayer2.Player
import dk.jp.android.features.articleList.ArticleListActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

/** An episode played in the service, the activity bound to it and the mini player shown: the player shows it, and a pause key pauses it. */
@RunWith(RobolectricTestRunner::class)
class MiniPlayerTest {

    @Test
    fun aPauseKeyPausesTheServiceThroughTheActivity() {
        val (service, activity) = playingWithMiniPlayer()
        runUntil { activity.hasPodcastFragment && activity.getPodcastService() != null }
        assertTrue(service.player.playWhenReady)

        // Only an ACTION_DOWN pause key is sent, with the activity as the receiver's context.
        val key = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE)
        PodcastMediaButtonReceiver().onReceive(activity, Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, key))
        runUntil { !service.player.playWhenReady }

        assertFalse(service.player.playWhenReady)
    }

    @Test
    fun theMiniPlayerControlsSeekAndResumeTheService() {
        val (service, activity) = playingWithMiniPlayer()
        runUntil { activity.hasPodcastFragment && activity.getPodcastService() != null && service.player.isCurrentMediaItemSeekable }
        // The mini player's buttons call these activity members; each waits out the activity's 100 ms throttle.
        activity.pausePodcast()
        runUntil { !service.player.playWhenReady }
        // Advances the main looper clock past the throttle so the next control call is not
        // dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        activity.fastForwardPodcast()
        // The test waits until the position has reached the end of the episode before asserting
        // it.
        runUntil { service.player.currentPosition >= 9_999L }
        // Forward by the 15 s step, held at the episode's end (10 s; the decoder may stop a millisecond short).
        assertEquals(10_000.0, service.player.currentPosition.toDouble(), 1.0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        activity.resumePodcast()
        runUntil { service.player.playWhenReady }
        assertTrue(service.player.playWhenReady)
    }

    @Test
    fun theMiniPlayerShowsThePlayingEpisode() {
        val (_, activity) = playingWithMiniPlayer()
        runUntil { activity.hasPodcastFragment && activity.podcastFragment.title.value.isNotEmpty() }

        val miniPlayer = activity.podcastFragment
        assertEquals("Afsnit 7", miniPlayer.title.value)
        assertTrue(miniPlayer.isVisible.value)
    }

    /**
     * The service is started and playing before binding is registered. That way bindService from
     * the activity receives this instance's LocalBinder, and the mini player finds a service that
     * is already playing.
     */
    private fun playingWithMiniPlayer(): Pair<PodcastService, ArticleListActivity> {
        val app = RuntimeEnvironment.getApplication()
        val audio = File(app.cacheDir, "tone.wav").apply { writeBytes(wav()) }
        val service = Robolectric.buildService(
            PodcastService::class.java,
            PodcastService.playIntent(app, StandIns.Episode(Uri.fromFile(audio).toString(), 10_000L), "7"),
        ).create().startCommand(0, 1).get()
        // Robolectric has no decoder, so the service counts as "playing" once play-when-ready is
        // set and the state has left IDLE.
        runUntil { service.player.playWhenReady && service.player.playbackState != Player.STATE_IDLE }
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PodcastService::class.java), service.LocalBinder())

        val activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
        activity.bindPlaybackService()
        activity.showPodcastFragment()
        return service to activity
    }


    private fun runUntil(condition: () -> Boolean) = StandIns.runFor(20000, condition)

    /** Ten seconds of silence as 8 kHz 16-bit mono WAV. */
    private fun wav(): ByteArray {
        // 8000 samples/s × 2 bytes × 10 s = 160000 data bytes.
        val data = 8000 * 2 * 10
        val header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        // The RIFF size field is 36 + data, that is, the file length minus the 8 bytes of "RIFF"
        // and the size field itself.
        header.put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray())
        // The fmt chunk fields, in order: size 16, PCM 1, 1 channel, 8000 Hz, byte rate 16000
        // (8000 × 2), block align 2, 16 bits.
        header.putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
        header.put("data".toByteArray()).putInt(data)
        // The 44-byte header is followed by zero samples, which is silence.
        return header.array() + ByteArray(data)
    }
}
