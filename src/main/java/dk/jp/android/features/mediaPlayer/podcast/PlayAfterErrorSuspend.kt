package dk.jp.android.features.mediaPlayer.podcast

import com.google.android.exoplayer2.j_2
import ll.k0_2

class PlayAfterErrorSuspend(
    val player: j_2,
    val playWhenReady: Boolean,
    val service: PodcastService
) : suspend (k0_2) -> Unit {

    override suspend fun invoke(scope: k0_2) {
        // b() runs only when c() returns non-null, before play-when-ready is applied.
        if (player.c() != null) {
            player.b()
        }
        if (playWhenReady) {
            // The notification manager is bound to the service's player, not the passed one, and
            // only when resuming.
            service.playerNotificationManager.t(service.player)
        }
        player.G(playWhenReady)
    }
}
