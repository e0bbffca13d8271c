package dk.jp.android.features.mediaPlayer.podcast

import android.support.v4.media.session.PlaybackStateCompat
import ll.k0_2

/**
 * Emits the changed playback state through the service's playback state publisher.
 */
class NotifyPlaybackStateChangedSuspend(
    val service: PodcastService,
    val state: PlaybackStateCompat
) : suspend (k0_2) -> Unit {

    /**
     * The scope is unused; the state is published directly on the caller's coroutine.
     */
    override suspend fun invoke(scope: k0_2) {
        service.playbackStatePublisher.a(state)
    }
}
