/*
 * Records what a podcast player actually plays and stores it for later upload. Both player
 * callbacks lead into one state check, which opens a segment when playing begins and closes and
 * saves it when playing stops. The current session and the open segment are the only state, and
 * only these callbacks change them. Each save runs in an IO coroutine and carries the session with
 * every segment closed so far.
 */
package app.analytics

import android.content.Context
import android.os.Build
import app.model.ClientInfo
import app.network.Environment
import app.playback.PlaybackSession
import app.playback.Segment
import app.session.SessionManager
import com.google.android.exoplayer2.Player
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Joins the audio analytics to the podcast player: each stretch the player plays (from play, or a prepared item
 * with play set, until pause, stop or the end) is a segment of the episode's session, stored as it closes; another
 * episode starts another session. The stored sessions are ended and uploaded when the next recorder starts
 * (SessionManager.initialize), with the key the setting "audio.analytics.key" gives; without it nothing is uploaded.
 */
class PlaybackSessionRecorder(
    private val context: Context,
    private val player: Player,
    private val currentEpisode: () -> PodcastEpisode?,
) : Player.Listener {
    /**
     * Saves run here, off the player's thread; nothing in this class cancels the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val store = PlaybackStore.create(context)
    /**
     * A missing versionName becomes an empty string.
     */
    private val clientInfo = ClientInfo(
        org = "jppol",
        brand = context.packageName,
        client = "android",
        clientVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty(),
    )
    /**
     * Kept between callbacks: the session of the episode played last, and the segment open since
     * playing began, which is null while nothing plays.
     */
    private var session: PlaybackSession? = null
    private var openSegment: Segment? = null

    init {
        System.getProperty(KEY_SETTING)?.let { key ->
            SessionManager(context).initialize(key, clientInfo, Environment.PRODUCTION)
        }
    }

    /**
     * Both callbacks only run follow again, and follow reads the player's current state. Their
     * order therefore does not matter, and a repeated call with no change does nothing.
     */
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) = follow()

    override fun onPlaybackStateChanged(playbackState: Int) = follow()

    private fun follow() {
        // Buffering counts as playing: while play is set, only the idle and ended states stop a
        // segment.
        val playing = player.playWhenReady && player.playbackState != Player.STATE_IDLE && player.playbackState != Player.STATE_ENDED
        // Times and positions are seconds with a fraction; for example, a position of 12,345 ms
        // becomes 12.345.
        val now = System.currentTimeMillis() / 1000.0
        val position = player.currentPosition / 1000.0
        val open = openSegment
        if (playing && open == null) {
            // Without a current episode no segment opens, so a later stop finds nothing to close.
            val episode = currentEpisode() ?: return
            // Comparing clip ids keeps one session across pauses of the same episode. A different
            // episode replaces the session, whose closed segments have already been saved.
            if (session?.clipId != episode.episodeId.toString()) session = newSession(episode)
            openSegment = Segment(UUID.randomUUID().toString(), position, now)
        } else if (!playing && open != null) {
            openSegment = null
            // The session is always set while a segment is open, because the opening branch sets
            // it first. The closed segment takes the position and time at which playing stopped.
            val closed = session?.let { it.copy(segments = it.segments + open.copy(position = position, timestamp = now)) } ?: return
            session = closed
            scope.launch { store.saveSession(closed) }
        }
    }

    /**
     * Only the episode fields and device data vary. Restriction is always false, and the ids and
     * referrers are left null.
     */
    private fun newSession(episode: PodcastEpisode) = PlaybackSession(
        sessionId = UUID.randomUUID().toString(),
        programId = episode.showId.toString(),
        clipId = episode.episodeId.toString(),
        clipName = episode.title,
        wasRestricted = false,
        segments = emptyList(),
        articleId = null,
        referrer = null,
        referrerId = null,
        org = clientInfo.org,
        brand = clientInfo.brand,
        client = clientInfo.client,
        clientVersion = clientInfo.clientVersion,
        os = "Android",
        osVersion = Build.VERSION.RELEASE,
        deviceModel = Build.MODEL,
        ssoId = null,
        anonId = null,
        authReason = null,
    )

    companion object {
        // Read as a JVM system property.
        const val KEY_SETTING = "audio.analytics.key"
    }
}
