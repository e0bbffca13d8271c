/*
 * Holds a Deferred episode load, which may complete with null, and a lambda that starts a new
 * Deferred on each call.
 */
package web.content

import kotlinx.coroutines.Deferred
import podcast.PodcastEpisodeSource

/** A podcast episode row (view type 14): the episode being loaded, and how to load it again. */
class ClipItem(
    val episodeLoader: Deferred<PodcastEpisodeSource?>,
    val retryAction: () -> Deferred<PodcastEpisodeSource?>,
) : Content {
    override val limit = 14
}
