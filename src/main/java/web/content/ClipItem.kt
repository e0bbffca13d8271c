package web.content

import kotlinx.coroutines.Deferred
import podcast.EpisodeResolver

/** A podcast episode row (view type 14): the episode being loaded, and how to load it again. */
class ClipItem(
    val episodeLoader: Deferred<EpisodeResolver?>,
    val retryAction: () -> Deferred<EpisodeResolver?>,
) : Content {
    override val limit = 14
}
