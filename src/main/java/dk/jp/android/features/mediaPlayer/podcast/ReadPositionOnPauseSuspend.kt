package dk.jp.android.features.mediaPlayer.podcast

import ll.k0_2

/**
 * Reads the player's position when playback is paused.
 */
class ReadPositionOnPauseSuspend(
    val service: PodcastService
) : suspend (k0_2) -> Long {

    /**
     * Same read as the general position read; only the call site differs.
     */
    override suspend fun invoke(scope: k0_2): Long = service.player.K()
}
