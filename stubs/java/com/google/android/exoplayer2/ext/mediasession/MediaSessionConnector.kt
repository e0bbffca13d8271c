// Stand-in for ExoPlayer's extension-mediasession 2.19 (not in libs/ here): links a MediaSessionCompat to a Player.
package com.google.android.exoplayer2.ext.mediasession

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player

/**
 * Session commands (play, pause, stop, seek, and the media keys the session turns into them) go to
 * the player; the player's state, metadata and queue entry go to the session on every player event.
 */
class MediaSessionConnector(val mediaSession: MediaSessionCompat) {

    fun interface MediaMetadataProvider {
        fun getMetadata(player: Player): MediaMetadataCompat
    }

    /** Title and duration from the player, media id, uri and art from the session's active queue entry. */
    class DefaultMediaMetadataProvider(
        private val mediaController: MediaControllerCompat,
        private val metadataExtrasPrefix: String?,
    ) : MediaMetadataProvider {
        override fun getMetadata(player: Player): MediaMetadataCompat {
            if (player.currentTimeline.isEmpty) return MediaMetadataCompat.Builder().build()
            val builder = MediaMetadataCompat.Builder()
            player.mediaMetadata.title?.let {
                builder.putText(MediaMetadataCompat.METADATA_KEY_TITLE, it)
                builder.putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, it)
            }
            if (player.duration != C.TIME_UNSET) builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, player.duration)
            val activeId = mediaController.playbackState?.activeQueueItemId
            val description = mediaController.queue?.firstOrNull { it.queueId == activeId }?.description
            if (description != null) {
                description.title?.let {
                    builder.putText(MediaMetadataCompat.METADATA_KEY_TITLE, it)
                    builder.putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, it)
                }
                description.description?.let { builder.putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, it) }
                description.mediaId?.let { builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, it) }
                description.mediaUri?.let { builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, it.toString()) }
                description.iconUri?.let { builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, it.toString()) }
                description.iconBitmap?.let { builder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, it) }
            }
            return builder.build()
        }
    }

    private var player: Player? = null
    private var queueNavigator: TimelineQueueNavigator? = null
    private var metadataProvider: MediaMetadataProvider? = DefaultMediaMetadataProvider(mediaSession.controller, null)

    private val playerListener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) = invalidate()
    }

    private val sessionCallback = object : MediaSessionCompat.Callback() {
        override fun onPlay() {
            val p = player ?: return
            if (p.playbackState == Player.STATE_IDLE) p.prepare()
            else if (p.playbackState == Player.STATE_ENDED) p.seekToDefaultPosition()
            p.play()
        }
        override fun onPause() { player?.pause() }
        override fun onStop() { player?.stop() }
        override fun onSeekTo(pos: Long) { player?.seekTo(pos) }
    }

    fun setPlayer(player: Player?) {
        this.player?.removeListener(playerListener)
        this.player = player
        player?.addListener(playerListener)
        mediaSession.setCallback(if (player == null) null else sessionCallback)
        invalidate()
    }

    fun setQueueNavigator(queueNavigator: TimelineQueueNavigator?) {
        this.queueNavigator = queueNavigator
        invalidate()
    }

    fun setMediaMetadataProvider(provider: MediaMetadataProvider?) {
        metadataProvider = provider
        invalidate()
    }

    private fun invalidate() {
        val p = player
        if (p == null) {
            mediaSession.setPlaybackState(PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_NONE, 0L, 0f).build())
            return
        }
        val state = when (p.playbackState) {
            Player.STATE_BUFFERING -> if (p.playWhenReady) PlaybackStateCompat.STATE_BUFFERING else PlaybackStateCompat.STATE_PAUSED
            Player.STATE_READY -> if (p.playWhenReady) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
            Player.STATE_ENDED -> PlaybackStateCompat.STATE_STOPPED
            else -> if (p.playerError != null) PlaybackStateCompat.STATE_ERROR else PlaybackStateCompat.STATE_NONE
        }
        val index = p.currentMediaItemIndex
        queueNavigator?.let { navigator ->
            if (!p.currentTimeline.isEmpty) {
                mediaSession.setQueue(listOf(MediaSessionCompat.QueueItem(navigator.getMediaDescription(p, index), index.toLong())))
            }
        }
        mediaSession.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(
                    PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
                        PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_STOP or
                        PlaybackStateCompat.ACTION_SEEK_TO
                )
                .setActiveQueueItemId(index.toLong())
                .setState(state, p.currentPosition, p.playbackParameters.speed)
                .build()
        )
        metadataProvider?.let { mediaSession.setMetadata(it.getMetadata(p)) }
    }
}
