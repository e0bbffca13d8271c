// Stand-in for ExoPlayer's extension-mediasession 2.19 (not in libs/ here): the session's queue entry for the player's item.
package com.google.android.exoplayer2.ext.mediasession

import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import com.google.android.exoplayer2.Player

abstract class TimelineQueueNavigator(protected val mediaSession: MediaSessionCompat) {
    abstract fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat
}
