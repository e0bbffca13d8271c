/*
 * Each property is a Compose MutableState, so the mini player redraws whenever any holder writes a
 * new value.
 */
package belrelio

import androidx.compose.runtime.MutableState

/**
 * What the podcast mini player (podcast.ui.podcastPlayer) shows: whether it is shown at all, whether
 * the episode plays (pause icon) or not (play icon), the episode art, its title and the position
 * text. The mini player fragment and the web views' view models hold these states.
 */
interface PodcastViewModelContract {
    val isVisible: MutableState<Boolean>
    val isPlaying: MutableState<Boolean>
    val imageUrl: MutableState<String>
    val title: MutableState<String>
    val progressText: MutableState<String>
}
