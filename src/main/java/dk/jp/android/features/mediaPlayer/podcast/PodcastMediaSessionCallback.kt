package dk.jp.android.features.mediaPlayer.podcast

import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.exoplayer2.w_2
import f5.a_2
import kotlinx.coroutines.launch
import ll.z0_2

class PodcastMediaSessionCallback(private val service: PodcastService) : a_2.i_2 {
    override fun l(): Long {
        // Advertises only the uri actions, matching the one handler below that does any work.
        return PlaybackStateCompat.ACTION_PREPARE_FROM_URI or
                PlaybackStateCompat.ACTION_PLAY_FROM_URI
    }

    override fun o(data: Uri, playWhenReady: Boolean, extras: Bundle?) {
        // Only Spreaker episode urls are handled; any other uri is ignored without feedback.
        if (data.toString().startsWith("https://api.spreaker.com/v2/episodes/")) {
            service.scope().launch(z0_2.b()) {
                playbackUriCoroutine(this, data, service)
            }
        }
    }

    /**
     * Search, plain prepare and media id requests are accepted but do nothing.
     */
    override fun a(query: String, playWhenReady: Boolean, extras: Bundle?) {}

    override fun k(playWhenReady: Boolean) {}

    override fun n(mediaId: String, playWhenReady: Boolean, extras: Bundle?) {}

    override fun p(player: w_2, command: String, extras: Bundle?, cb: ResultReceiver?): Boolean {
        // Returning false reports custom commands as not handled.
        return false
    }
}
