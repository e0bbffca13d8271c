/*
 * Handles media-session prepare requests for the podcast service: only URI requests are supported,
 * and only URIs under the Spreaker episodes API start a background lookup that leads to playback;
 * search, media-id, plain prepare and custom commands do nothing.
 */
package dk.jp.android.features.mediaPlayer.podcast

import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class PodcastMediaSessionCallback(private val service: PodcastService) : MediaSessionConnector.PlaybackPreparer {
    /**
     * Controllers are offered only URI prepare and play, matching the one handler with a body.
     */
    override fun getSupportedPrepareActions(): Long {
        return PlaybackStateCompat.ACTION_PREPARE_FROM_URI or
                PlaybackStateCompat.ACTION_PLAY_FROM_URI
    }

    override fun onPrepareFromUri(data: Uri, playWhenReady: Boolean, extras: Bundle?) {
        if (data.toString().startsWith("https://api.spreaker.com/v2/episodes/")) {
            // Runs on IO because the lookup makes a blocking network call; playback itself is
            // started on Main later.
            service.scope.launch(Dispatchers.IO) {
                playbackUriCoroutine(this, data, service)
            }
        }
    }

    override fun onPrepareFromSearch(query: String, playWhenReady: Boolean, extras: Bundle?) {}

    override fun onPrepare(playWhenReady: Boolean) {}

    override fun onPrepareFromMediaId(mediaId: String, playWhenReady: Boolean, extras: Bundle?) {}

    /**
     * False reports every custom command as unhandled.
     */
    override fun onCommand(player: Player, command: String, extras: Bundle?, cb: ResultReceiver?): Boolean {
        return false
    }
}
