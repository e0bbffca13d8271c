/*
 * Puts a single VideoContent row into an ArticleContentAdapter on a RecyclerView added to
 * ArticleListActivity, lays it out, and taps it. The test then polls for the full-screen
 * VideoFragment and checks that it received the row's URL. The network callback is told a network
 * is available before the tap.
 */
package dk.jp.android.features.mediaPlayer.video

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.article.ArticleContentAdapter
import dk.jp.android.features.articleList.ArticleListActivity
import org.junit.Assert.assertEquals
import dk.jp.common.NetworkConnectivityMonitor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import web.content.VideoContent

/** A video row of an article, shown in the article list activity: a tap opens the video full screen. */
@RunWith(RobolectricTestRunner::class)
class VideoRowTest {
    /**
     * The same string goes into the content and is expected back from the fragment.
     */
    private val url = "http://127.0.0.1:9/video/10106.m3u8"

    @Test
    fun aTappedVideoRowOpensTheVideoFullScreen() {
        val activity = activityWithVideoRow()
        runUntil { videoFragment(activity) != null }
        assertEquals(url, videoFragment(activity)?.url)
    }

    /**
     * The as? cast yields null until the dialog fragment is added under that tag.
     */
    private fun videoFragment(activity: ArticleListActivity) =
        activity.supportFragmentManager.findFragmentByTag("FULLSCREEN_DIALOG_FRAGMENT_TAG") as? VideoFragment

    private fun activityWithVideoRow(): ArticleListActivity {
        val activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
        // The host's part: Android reports the default network to the app's connectivity callback.
        NetworkConnectivityMonitor.ConnectivityCallback().onAvailable(ShadowNetwork.newInstance(1))
        // Created by hand with a linear layout manager and a fixed size, so only this row is in
        // play.
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.addContentView(list, ViewGroup.LayoutParams(1080, 1000))
        val adapter = ArticleContentAdapter()
        list.adapter = adapter
        adapter.updateContent(activity, listOf(VideoContent(url, null, "Klip fra debatten")))
        // Explicit measure and layout make the RecyclerView create and bind the row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1000)
        shadowOf(Looper.getMainLooper()).idle()
        // The !! fails if position 0 was not laid out by the steps above.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return activity
    }

    /**
     * Gives up silently after 2000 ms. The assertion that follows is what reports a timeout.
     */
    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 2000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
