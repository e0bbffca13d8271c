package dk.jp.android.features.mediaPlayer.podcast

import android.support.v4.media.session.PlaybackStateCompat
import kotlinx.coroutines.CoroutineScope

/**
 * Emits the changed playback state through the service's playback state publisher.
 */
class NotifyPlaybackStateChangedSuspend(
    val service: PodcastService,
    val state: PlaybackStateCompat
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope is unused; the state is published directly on the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        service._podcastPlaybackSessionState.emit(state)
    }
}
