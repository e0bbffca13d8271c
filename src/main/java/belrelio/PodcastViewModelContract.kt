package belrelio

import androidx.compose.runtime.MutableState

/**
 * The state the podcast mini player (podcast.ui.podcastPlayer) draws: whether it shows, whether
 * the episode plays, its art, its title and the position/duration text.
 */
interface PodcastViewModelContract {
    val isVisible: MutableState<Boolean>
    val isPlaying: MutableState<Boolean>
    val imageUrl: MutableState<String>
    val title: MutableState<String>
    val progressText: MutableState<String>
}
