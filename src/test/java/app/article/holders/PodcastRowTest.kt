/*
 * Checks that tapping an article's podcast row starts a service carrying the row's episode. The
 * test builds the list activity, reports a network, and hands a ClipItem whose clip is loaded from
 * the local audio server into a real ArticleContentAdapter inside a laid-out RecyclerView. It then
 * waits for the holder to hold an episode and drains any services started so far. After that, the
 * first service the click starts is the one whose episode extra is checked.
 */
package app.article.holders

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.article.ArticleContentAdapter
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import dk.jp.common.NetworkConnectivityMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.HttpUrl.Companion.toHttpUrl
import omny.loadOmnyClip
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import stubs.StandIns
import web.content.ClipItem

/** An article's podcast row, its clip read from the audio stand-in: a tap on the row starts the service with the clip's episode. */
@RunWith(RobolectricTestRunner::class)
class PodcastRowTest {
    /**
     * Starts the shared StandIns servers once for the class, before any test builds the activity
     * that talks to them.
     */
    companion object {
        @JvmStatic @BeforeClass
        fun startStandIns() = StandIns.start()
    }

    @Test
    fun aTappedPodcastRowPlaysItsEpisode() {
        // setup() runs the activity through create, start and resume, so its graph and views exist
        // before the row is built.
        val activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
        // The host's part: Android reports the default network to the app's connectivity callback.
        NetworkConnectivityMonitor.ConnectivityCallback().onAvailable(ShadowNetwork.newInstance(1))
        // The path names the program slug and clip id the audio server answers for; the asserts
        // below expect this clip's title and its c-102 audio file.
        val clipUrl = "${StandIns.audio.url}/v1/content/programs/morgen-nyt/clips/c-102".toHttpUrl()
        // Each call starts a new fetch on the IO dispatcher and returns its Deferred, so the
        // ClipItem gets one load already running plus the lambda to start more.
        val load = { CoroutineScope(Dispatchers.IO).async { loadOmnyClip(activity, clipUrl) } }
        val row = rowOf(activity, ClipItem(load(), load))
        // Waits up to 20 s, because the episode arrives only after the background fetch completes
        // and the row has bound it.
        StandIns.runFor(20000) { row.episode != null }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // nextStartedService removes one intent per call, so this loop empties the queue of
        // services started during setup; otherwise the wait below could pick up one that the tap
        // did not start.
        while (app.nextStartedService != null) Unit

        row.itemView.performClick()
        var episode: PodcastEpisode? = null
        // Polls the queue for up to 20 s and keeps the first started service whose
        // PODCAST_EPISODE_KEY extra is present.
        StandIns.runFor(20000) { episode = app.nextStartedService?.getParcelableExtra("PODCAST_EPISODE_KEY"); episode != null }

        assertEquals("Tirsdag", episode?.title)
        assertEquals("${StandIns.audio.url}/audio/c-102.wav", episode?.playbackUrl)
    }

    /**
     * Binds the item through the real adapter and returns the holder at position 0; the cast
     * throws if the adapter made another holder type for a ClipItem.
     */
    private fun rowOf(activity: ArticleListActivity, item: ClipItem): PodcastEpisodeViewHolder {
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        // The list must be attached to the activity's window for clicks and layout to behave as
        // they do in the app.
        activity.addContentView(list, ViewGroup.LayoutParams(1080, 1000))
        val adapter = ArticleContentAdapter()
        list.adapter = adapter
        adapter.updateContent(activity, listOf(item))
        // Exact 1080 x 1000 specs and the layout call that follows make the RecyclerView create
        // and bind its first child now, instead of waiting for a frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1000)
        // Gives posted work from the bind a short time to run before the holder is read.
        StandIns.runFor(100)
        return list.findViewHolderForAdapterPosition(0) as PodcastEpisodeViewHolder
    }
}
