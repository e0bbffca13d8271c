/*
 * Loads a podcast episode for the URL on the IO dispatcher, and the caller suspends until the
 * result arrives.
 */
package dk.jp.android.features.articleWebView

import dk.jp.common.entities.jppolAudio.JPPolAudioPodcastEpisode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlin.coroutines.EmptyCoroutineContext
import okhttp3.HttpUrl
import widget.ArticleHostView

internal suspend fun ArticleWebViewFragment.podcastEpisodeLoader(view: ArticleHostView, url: HttpUrl): JPPolAudioPodcastEpisode? {
    val context = view.context
    // A null result from the load is returned to the caller unchanged.
    return CoroutineScope(EmptyCoroutineContext).async(Dispatchers.IO) {
        context.loadPodcastEpisode(url)
    }.await()
}
