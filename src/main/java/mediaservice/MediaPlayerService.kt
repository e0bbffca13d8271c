/*
 * Shared starting values and a base class for the app's media player services.
 */
package mediaservice

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

/** What a media player service publishes before anything has been played: no state, no metadata. */
val initialPlaybackState: PlaybackStateCompat =
    PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_NONE, 0L, 0f).build()

/**
 * Metadata with no fields set.
 */
val initialMediaMetadata: MediaMetadataCompat = MediaMetadataCompat.Builder().build()

/** Base of the app's media player services; a subclass that can be bound returns its binder. */
abstract class MediaPlayerService : Service() {
    // Null means clients cannot bind; a bindable subclass overrides this.
    override fun onBind(intent: Intent): IBinder? = null
}
