package dk.jp.android.features.mediaPlayer.podcast

import android.support.v4.media.MediaMetadataCompat
import kotlinx.coroutines.CoroutineScope

/**
 * Emits the changed metadata through the service's metadata publisher.
 */
class NotifyMetadataChangedSuspend(
    val service: PodcastService,
    val metadata: MediaMetadataCompat
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope is unused; the metadata goes out on the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        service._podcastMediaMetaData.emit(metadata)
    }
}
