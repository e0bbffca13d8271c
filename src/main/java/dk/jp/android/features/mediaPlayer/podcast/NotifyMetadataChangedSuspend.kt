package dk.jp.android.features.mediaPlayer.podcast

import android.support.v4.media.MediaMetadataCompat
import ll.k0_2

/**
 * Emits the changed metadata through the service's metadata publisher.
 */
class NotifyMetadataChangedSuspend(
    val service: PodcastService,
    val metadata: MediaMetadataCompat
) : suspend (k0_2) -> Unit {

    /**
     * The scope is unused; the metadata goes out on the caller's coroutine.
     */
    override suspend fun invoke(scope: k0_2) {
        service.metadataPublisher.a(metadata)
    }
}
