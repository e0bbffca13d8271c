package dk.jp.android.features.mediaPlayer.podcast

import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ll.z0_2

class SavePodcastStateCoroutine(
    private val podcastEpisode: PodcastEpisode?,
    private val podcastService: PodcastService
) : suspend (CoroutineScope) -> Unit {
    /**
     * A null episode saves nothing.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        if (podcastEpisode != null) {
            // The state is read on this dispatcher because it queries the player position.
            val state = withContext(z0_2.c()) {
                episodeStateBuilder(podcastEpisode, podcastService)
            }

            // Saving is launched, not awaited, so invoke returns before the state is stored.
            coroutineScope.launch(z0_2.b()) {
                stateSaveCoroutine(podcastService, state)
            }
        }
    }
}
