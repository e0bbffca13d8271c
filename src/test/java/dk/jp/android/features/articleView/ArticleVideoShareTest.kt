package dk.jp.android.features.articleView

import android.content.Intent
import android.view.View
import app.res.ViewIds
import com.google.android.exoplayer2.ui.StyledPlayerView
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.articleView.ArticleBlocksTest.Companion.open
import dk.jp.android.features.articleView.ArticleBlocksTest.Companion.row
import dk.jp.android.features.mediaPlayer.video.VideoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

/** The article's own video opens full screen and the player makes its HLS stream ready; its share row hands the article to ACTION_SEND. */
@RunWith(RobolectricTestRunner::class)
class ArticleVideoShareTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStandIns() = StandIns.start()
    }

    private fun video(activity: ArticleListActivity) =
        activity.supportFragmentManager.findFragmentByTag("FULLSCREEN_DIALOG_FRAGMENT_TAG") as? VideoFragment

    @Test
    fun theArticleVideoOpensFullScreenAndItsStreamIsReadyToPlay() {
        val (activity, list) = open("10106")
        (row(list, 6).itemView.requireViewById<View>(ViewIds.img_thumb).parent as View).performClick()
        StandIns.runFor(5000) { video(activity)?.view?.findViewById<StyledPlayerView>(ViewIds.video_player)?.player != null }
        assertEquals(StandIns.content.url() + "/video/10106.m3u8", video(activity)?.url)
        val player = video(activity)!!.requireView().requireViewById<StyledPlayerView>(ViewIds.video_player).player as ExoPlayer
        // the stand-in's HLS playlist and its one segment are read: the player knows the video track
        assertTrue("the stream is ready", StandIns.runFor(20_000) { player.playbackState == Player.STATE_READY })
        assertEquals(StandIns.content.url() + "/video/10106.m3u8", player.currentMediaItem?.localConfiguration?.uri.toString())
        assertTrue(player.currentTracks.groups.any { it.type == C.TRACK_TYPE_VIDEO })
    }

    @Test
    fun shareHandsTheArticleTitleAndLinkToActionSend() {
        val (activity, list) = open("10108")
        while (shadowOf(activity).nextStartedActivity != null) Unit
        row(list, 19).itemView.requireViewById<View>(ViewIds.share_click_area).performClick()
        StandIns.runFor(2000) { shadowOf(activity).peekNextStartedActivity() != null }
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share?.action)
        assertEquals("Mere om sagen: Det ved vi om fusionen", share?.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("/content/article/10108", share?.getStringExtra(Intent.EXTRA_TEXT))
    }
}
