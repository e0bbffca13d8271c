package dk.jp.android.features.articleList

import dk.jp.android.features.mediaPlayer.podcast.podcastList.PodcastListFragment
import kotlinx.coroutines.CoroutineScope

/**
 * Suspending function object that shows the podcast list for the given title and program slug.
 */
class OpenPodcastList(
    private val podcastTitle: String?,
    private val programSlug: String,
    private val activity: ArticleListActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val newFragment = PodcastListFragment.newInstance(podcastTitle, programSlug)
        // Replaces the current fragment using the activity's default transaction settings.
        activity.replaceFragment(newFragment)
    }
}
