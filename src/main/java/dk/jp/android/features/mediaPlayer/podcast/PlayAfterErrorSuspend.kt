package dk.jp.android.features.mediaPlayer.podcast

import com.google.android.exoplayer2.ExoPlayer
import kotlinx.coroutines.CoroutineScope

class PlayAfterErrorSuspend(
    val player: ExoPlayer,
    val playWhenReady: Boolean,
    val service: PodcastService
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // prepare() runs only when there is a player error, before play-when-ready is applied.
        if (player.playerError != null) {
            player.prepare()
        }
        if (playWhenReady) {
            // The notification manager is bound to the service's player, not the passed one, and
            // only when resuming.
            service.playerNotificationManager.setPlayer(service.player)
        }
        player.playWhenReady = playWhenReady
    }
}
