package dk.jp.android.features.mediaPlayer.podcast.podcastListsMenu

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.article.holders.PodcastEpisodeViewHolder
import app.res.R
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import dk.jp.android.features.mediaPlayer.podcast.podcastList.PodcastListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import dk.jp.common.NetworkConnectivityMonitor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import stubs.StandIns

/** The started app with the content and audio stand-ins: the Podcast tab lists the programs, a program its episodes, and a tapped episode starts the service. */
@RunWith(RobolectricTestRunner::class)
class PodcastTabTest {
    companion object {
        @JvmStatic @BeforeClass
        fun startStandIns() = StandIns.start()
    }

    @Test
    fun thePodcastTabListsTheProgramsOfTheAudioHost() {
        val activity = openPodcastTab()
        assertTrue(activity.currentFragment is PodcastListsMenuFragment)
        assertEquals(listOf("Morgen Nyt", "Ugen der gik"), rowTexts(activity))
    }

    @Test
    fun aProgramListsItsPublishedEpisodes() {
        val activity = openFirstProgram()
        assertEquals(listOf("Tirsdag", "Mandag"), rowTexts(activity))
    }

    @Test
    fun aTappedEpisodeStartsTheServiceAndShowsTheMiniPlayer() {
        val activity = openFirstProgram()
        // The row plays once it has its listener and its episode (the listener reads the episode at the tap).
        runUntil { rows(activity).first().let { it.hasOnClickListeners() && episodeOf(it) != null } }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains services started earlier, so the next one read is the one the tap starts.
        while (app.nextStartedService != null) Unit
        // The host's part: Android reports the default network to the app's connectivity callback.
        NetworkConnectivityMonitor.ConnectivityCallback().onAvailable(ShadowNetwork.newInstance(1))

        rows(activity).first().performClick()
        var episode: PodcastEpisode? = null
        // The extra is captured inside the condition, and the wait repeats until a started service
        // carries an episode.
        runUntil { episode = app.nextStartedService?.getParcelableExtra("PODCAST_EPISODE_KEY"); episode != null }

        assertEquals("Tirsdag", episode?.title)
        assertTrue(activity.hasPodcastFragment)
    }

    private fun openPodcastTab(): ArticleListActivity {
        val activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
        // The tab is selected only once the menu has an audio item, since the podcast tab needs
        // it.
        runUntil { activity.articleListViewModel.getMenu()?.firstJPPolAudioMenuItem != null }
        activity.getBottomNavigationView()!!.selectedItemId = R.id.navigation_bottom_podcast
        // Each program row shows its name once its program is bound.
        runUntil { rowTexts(activity).let { "Ugen der gik" in it && "" !in it } }
        return activity
    }

    private fun openFirstProgram(): ArticleListActivity {
        val activity = openPodcastTab()
        // Tapping before the row has its listener would do nothing, so the test waits for it.
        runUntil { rows(activity).first().hasOnClickListeners() }
        rows(activity).first().performClick()
        // Each row shows its title once its episode is bound.
        runUntil { activity.currentFragment is PodcastListFragment && rowTexts(activity).let { it.size == 2 && "" !in it } }
        return activity
    }

    private fun rows(activity: ArticleListActivity): List<View> {
        // Returns an empty list while there is no fragment, view or list yet, so callers'
        // conditions keep waiting instead of failing.
        val list = activity.currentFragment?.view?.findViewById<RecyclerView>(R.id.rw_podcast) ?: return emptyList()
        // A fixed 1080×4000 measure and layout makes RecyclerView attach its children under
        // Robolectric. Only rows that fit this height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Assumes the row belongs to a RecyclerView and is bound by a PodcastEpisodeViewHolder, as
     * episode rows are.
     */
    private fun episodeOf(row: View) = ((row.parent as RecyclerView).getChildViewHolder(row) as PodcastEpisodeViewHolder).episode

    private fun rowTexts(activity: ArticleListActivity): List<String> =
        rows(activity).mapNotNull { row -> (row.findViewById<TextView>(R.id.tv_show) ?: row.findViewById(R.id.tv_title))?.text?.toString() }

    private fun runUntil(condition: () -> Boolean) = StandIns.runFor(10000, condition)
}
