/*
 * Updates the fragment's visibility flag from a playback state and schedules a state check.
 */
package dk.jp.android.features.articleWebView

import android.support.v4.media.session.PlaybackStateCompat
import kotlinx.coroutines.CoroutineScope

class PlaybackStateCoroutine(
    private val compat: PlaybackStateCompat,
    private val fragment: ArticleWebViewFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // 3 is PlaybackStateCompat.STATE_PLAYING
        if (compat.state == 3) {
            val visibilityState = fragment.visibilityState
            // compareAndSet succeeds only on a false-to-true change, so repeated playing states
            // add no checks.
            if (visibilityState.compareAndSet(false, true)) {
                fragment.scheduleStateCheck()
            }
        } else {
            val visibilityState = fragment.visibilityState
            // Any other state clears the flag and schedules a check, even when it was already
            // false.
            visibilityState.value = false
            fragment.scheduleStateCheck()
        }
    }
}
