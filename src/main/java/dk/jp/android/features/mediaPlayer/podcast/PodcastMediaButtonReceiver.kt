/*
 * Turns media-button broadcasts into podcast commands on the article list activity, which is found
 * from the receiving context. Only key-down events are acted on, and only while that activity
 * holds a podcast fragment. Each event is mapped by key code to the same activity calls that the
 * player's buttons make.
 */
package dk.jp.android.features.mediaPlayer.podcast

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.KeyEvent
import androidx.media.session.MediaButtonReceiver
import app.actions.findArticleListActivity

internal class PodcastMediaButtonReceiver : MediaButtonReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // With no activity found, the broadcast is ignored entirely; the base MediaButtonReceiver
        // handling is never invoked.
        context
            ?.findArticleListActivity()
            ?.let { articleListActivity ->
                if (intent != null && intent.action == Intent.ACTION_MEDIA_BUTTON) {
                    // From API 33 the typed getParcelableExtra is used; older versions use the
                    // deprecated untyped call.
                    val event = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getParcelableExtra(
                            Intent.EXTRA_KEY_EVENT,
                            KeyEvent::class.java,
                        )
                    } else {
                        @Suppress("DEPRECATION")
                        intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
                    }
                    event?.let {
                        // Requiring ACTION_DOWN keeps the key-up of the same press from firing the
                        // command a second time.
                        if (articleListActivity.hasPodcastFragment && it.action == KeyEvent.ACTION_DOWN) {
                            // The key mapping matches PodcastFragment's controls: stop closes the
                            // player as the fragment's expand button does.
                            when (it.keyCode) {
                                // Only these five codes act; any other code, such as the combined
                                // play-pause or next key, reaches else and does nothing.
                                KeyEvent.KEYCODE_MEDIA_PLAY -> {
                                    articleListActivity
                                        .resumePodcast()
                                }

                                KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                                    articleListActivity
                                        .pausePodcast()
                                }

                                KeyEvent.KEYCODE_MEDIA_REWIND -> {
                                    articleListActivity
                                        .rewindPodcast()
                                }

                                KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                                    articleListActivity
                                        .fastForwardPodcast()
                                }

                                KeyEvent.KEYCODE_MEDIA_STOP -> {
                                    articleListActivity.closePodcastPlayer()
                                }

                                else -> Unit
                            }
                        }
                    }
                }
            }
    }
}
