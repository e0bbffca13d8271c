/*
 * Fetches the episode a URI points to, converts it through the service and starts playback on
 * Main; an unparseable URL, failed lookup or null conversion ends it quietly.
 */
package dk.jp.android.features.mediaPlayer.podcast

import android.net.Uri
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

suspend fun playbackUriCoroutine(coroutineScope: CoroutineScope, uri: Uri, podcastService: PodcastService) {
    val url = uri.toString().toHttpUrlOrNull() ?: return
    // The lookup runs on IO in the process-wide lifecycle scope, not as a child of the caller's
    // scope.
    val spreakerEpisode = ProcessLifecycleOwner.get().lifecycleScope.async(Dispatchers.IO) {
        spreakerEpisodeLookup(url)
    }.await() ?: return

    val podcastEpisode = spreakerEpisode.createPodcastEpisode(podcastService)
    if (podcastEpisode != null) {
        coroutineScope.launch(Dispatchers.Main, block = PlayPreparedEpisodeSuspend(podcastService, podcastEpisode))
    }
}
