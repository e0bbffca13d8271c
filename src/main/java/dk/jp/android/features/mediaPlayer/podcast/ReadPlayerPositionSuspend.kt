package dk.jp.android.features.mediaPlayer.podcast

import kotlinx.coroutines.CoroutineScope

/**
 * Reads the player's position.
 */
class ReadPlayerPositionSuspend(
    val service: PodcastService
) : suspend (CoroutineScope) -> Long {

    /**
     * Returns the current position from player.currentPosition; the scope is unused.
     */
    override suspend fun invoke(scope: CoroutineScope): Long = service.player.currentPosition
}
