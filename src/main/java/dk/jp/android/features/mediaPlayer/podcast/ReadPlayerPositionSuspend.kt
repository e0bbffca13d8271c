package dk.jp.android.features.mediaPlayer.podcast

import ll.k0_2

/**
 * Reads the player's position.
 */
class ReadPlayerPositionSuspend(
    val service: PodcastService
) : suspend (k0_2) -> Long {

    /**
     * Returns the current position from player.K(); the scope is unused.
     */
    override suspend fun invoke(scope: k0_2): Long = service.player.K()
}
