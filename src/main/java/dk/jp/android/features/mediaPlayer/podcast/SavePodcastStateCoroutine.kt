/*
 * Saves an episode's playback state when invoked as a coroutine body: the state is built on Main,
 * then written by a separate IO job in the given scope; a null episode does nothing.
 */
package dk.jp.android.features.mediaPlayer.podcast

import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class SavePodcastStateCoroutine(
    private val podcastEpisode: PodcastEpisode?,
    private val podcastService: PodcastService
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        if (podcastEpisode != null) {
            // Built on Main because it reads the player's current position.
            val state = withContext(Dispatchers.Main) {
                episodeStateBuilder(podcastEpisode, podcastService)
            }

            // Launched rather than awaited, so invoke returns before the write finishes.
            coroutineScope.launch(Dispatchers.IO) {
                stateSaveCoroutine(podcastService, state)
            }
        }
    }
}
