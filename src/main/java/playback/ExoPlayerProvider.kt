/*
 * Builds the players used for audio playback.
 */
package playback

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer

/** Builds the app's ExoPlayer; [wakeMode] is one of C.WAKE_MODE_* (1 keeps the CPU awake while playing). */
object ExoPlayerProvider {
    /**
     * Each call builds a new player, which the caller owns and must release.
     */
    fun get(context: Context, wakeMode: Int): ExoPlayer =
        ExoPlayer.Builder(context).setWakeMode(wakeMode).build()
}
