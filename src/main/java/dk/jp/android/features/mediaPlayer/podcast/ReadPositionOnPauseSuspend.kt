package dk.jp.android.features.mediaPlayer.podcast

import kotlinx.coroutines.CoroutineScope

/**
 * Reads the player's position when playback is paused.
 */
class ReadPositionOnPauseSuspend(
    val service: PodcastService
) : suspend (CoroutineScope) -> Long {

    /**
     * Same read as the general position read; only the call site differs.
     */
    override suspend fun invoke(scope: CoroutineScope): Long = service.player.currentPosition
}
