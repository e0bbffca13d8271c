package web.content

import dk.jp.common.entities.jppolAudio.program.JPPolAudioProgram
import kotlinx.coroutines.Deferred

/** A podcast program row (view type 15): the program being loaded, and how to load it again. */
class PlaylistItem(
    val programLoader: Deferred<JPPolAudioProgram?>,
    val retryAction: () -> Deferred<JPPolAudioProgram?>,
) : Content {
    override val limit = 15
}
