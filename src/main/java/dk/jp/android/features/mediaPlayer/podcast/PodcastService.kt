/*
 * Plays podcast episodes as an Android service that clients can both bind to and start. It drives
 * a shared ExoPlayer, exposes playback state, metadata and an is-playing flag as StateFlows, and
 * shows a media notification with its own action buttons. Any intent that carries an episode,
 * whether it arrives through onBind or onStartCommand, goes through initNewPlaybackSession, which
 * hands the episode to ResolveEpisodeSuspend on the IO dispatcher. onCreate must build the media
 * session before the controller, the notification manager and the session connector, because all
 * three read it. The notification reads metadata from the controller and falls back to the cached
 * AtomicReference fields when a key is missing.
 */
package dk.jp.android.features.mediaPlayer.podcast

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.util.NotificationUtil
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import dk.jp.common.JPLog
import app.res.R
import app.actions.logTag
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.analytics.AnalyticsListener
import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.analytics.PlaybackSessionRecorder
import app.storage.ItemLookup
import app.storage.PodcastDao
import dk.jp.android.features.roomStorage.JPRoomDatabase
import dk.jp.common.entities.podcast.AbstractPodcastEpisode
import mediaservice.MediaPlayerService
import mediaservice.initialMediaMetadata
import mediaservice.initialPlaybackState
import playback.ExoPlayerProvider
import util.PodcastTrackingEvent
import util.Tracking
import util.sanitizedOrNull
import util.toUriOrNull

/**
 * Teardown in onDestroy runs in reverse: it detaches the session, connector and notification from
 * the player, then releases the player and cancels serviceJob.
 */
class PodcastService : MediaPlayerService() {

    //region Players
    internal val player: ExoPlayer by lazy {
        // The player is built on first access, which happens in onCreate when the notification
        // manager and connector are wired. Its listeners are attached once, here. The recorder
        // gets a lambda, so it reads currentPodcastEpisode on each call and not the value at
        // creation.
        ExoPlayerProvider.get(applicationContext, 1).apply {
            nullValueSupplier?.let { supplier -> addAnalyticsListener(supplier) }
            addListener(playerEventListener)
            addListener(PlaybackSessionRecorder(applicationContext, this) { currentPodcastEpisode })
        }
    }
    //endregion

    //region Coroutines
    private val serviceJob = SupervisorJob()
    /**
     * Work runs on the main thread by default. Because of SupervisorJob, one failing child does
     * not cancel the others, and onDestroy cancels them all through serviceJob.
     */
    val scope = CoroutineScope(Dispatchers.Main + serviceJob)

    // A fresh scope on each access, so its work is not cancelled together with the service
    private val detachedScope: CoroutineScope
        get() = CoroutineScope(EmptyCoroutineContext)
    //endregion

    internal lateinit var mediaSession: MediaSessionCompat
    /**
     * Assigned in onCreate. onDestroy checks isInitialized before touching these lateinit fields.
     */
    private lateinit var mediaSessionConnector: MediaSessionConnector
    private lateinit var mediaController: MediaControllerCompat
    internal lateinit var playerNotificationManager: PlayerNotificationManager
    /**
     * A var, so a different Tracking instance can replace it. Every trackPodcast call in this
     * class reads it at the time of the call.
     */
    var jpTracking: Tracking = Tracking()
    /**
     * Null until selectPodcastEpisodeSync accepts an episode with a parsable URL. Every tracking
     * call is skipped while it is null.
     */
    internal var currentPodcastEpisode: PodcastEpisode? = null

    //region Lazy variables
    internal val playerEventListener: PlayerEventListener by lazy { PlayerEventListener(this) }
    internal val nullValueSupplier: AnalyticsListener? by lazy { null }

    /**
     * Passed to the notification builder as its notification listener in onCreate.
     */
    private val foregroundNotificationListener: ForegroundNotificationListener by lazy {
        ForegroundNotificationListener(this)
    }

    /**
     * Reads mediaSession when first built, so it must not be touched before onCreate has assigned
     * the session. Otherwise the lateinit access throws.
     */
    private val podcastQueueNavigator: PodcastQueueNavigator by lazy {
        PodcastQueueNavigator(this, mediaSession)
    }
    //endregion

    //region StateFlow
    internal val _podcastPlaybackSessionState = MutableStateFlow(initialPlaybackState)
    /**
     * A read-only view of the internal mutable flow. Code in the same module can write through the
     * underscored field, and collectors only read.
     */
    val podcastPlaybackSessionState: StateFlow<PlaybackStateCompat>
        get() = _podcastPlaybackSessionState

    /**
     * Starts from initialMediaMetadata until a new value is written.
     */
    internal val _podcastMediaMetaData = MutableStateFlow(initialMediaMetadata)
    val podcastMediaMetaData: StateFlow<MediaMetadataCompat>
        get() = _podcastMediaMetaData

    /**
     * This class writes false to it when a new episode is selected and when stop runs.
     */
    internal val _podcastIsPlaying = MutableStateFlow(false)
    val podcastIsPlaying: StateFlow<Boolean>
        get() = _podcastIsPlaying
    //endregion

    //region Cached podcast meta data
    internal val mediaIdReference: AtomicReference<String?> = AtomicReference(null)
    internal val titleReference: AtomicReference<String?> = AtomicReference(null)
    internal val descriptionReference: AtomicReference<String?> = AtomicReference(null)
    internal val albumReference: AtomicReference<String?> = AtomicReference(null)

    internal val mediaUriReference: AtomicReference<Uri?> = AtomicReference(null)
    internal val imageUriReference: AtomicReference<Uri?> = AtomicReference(null)

    internal val imageReference: AtomicReference<Bitmap?> = AtomicReference(null)
    internal val durationReference: AtomicReference<Long?> = AtomicReference(null)
    //endregion

    //region Service setup, bindings and init
    /**
     * Binding to this class service
     */
    override fun onBind(intent: Intent): IBinder? {
        // Each bind also starts a new playback session when the intent carries an episode extra.
        super.onBind(intent)
        initNewPlaybackSession(intent)
        // Each bind returns a new LocalBinder, but they all hand out the same service instance.
        return LocalBinder()
    }

    inner class LocalBinder : Binder() {
        /**
         * Only clients in the same process can use this direct reference. It gives access to the
         * public controls and flows.
         */
        fun getService(): PodcastService = this@PodcastService
    }

    override fun onCreate() {
        super.onCreate()

        //region Media session and controller
        val mediaSessionTag = PodcastService::class.java.simpleName

        // The session is made active right away, and the controller, notification token and queue
        // navigator below all depend on it.
        mediaSession = MediaSessionCompat(this, mediaSessionTag).apply {
            isActive = true
        }

        // The controller listens to this service's own session, turning session changes into
        // coroutine work.
        mediaController = MediaControllerCompat(this, mediaSession).apply {
            registerCallback(object : MediaControllerCompat.Callback() {
                override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                    metadata?.let {
                        // Metadata that lacks any required key is dropped, so incomplete updates
                        // never reach NotifyMetadataChangedSuspend.
                        val newMetaData = extractRelevantMediaMetaData(it) ?: return

                        // Runs on Dispatchers.Default, but as a child of serviceJob, so onDestroy
                        // cancels it.
                        scope.launch(
                            Dispatchers.Default,
                            block = NotifyMetadataChangedSuspend(this@PodcastService, newMetaData)
                        )
                    }
                }

                override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
                    state?.let {
                        // Each state change starts its own coroutine, so several can be in flight
                        // at once.
                        scope.launch(
                            Dispatchers.Default,
                            block = NotifyPlaybackStateChangedSuspend(this@PodcastService, it)
                        )
                    }
                }
            })
        }
        //endregion

        //region Notification Manager
        NotificationUtil.createNotificationChannel(
            this,
            NOTIFICATION_CHANNEL_ID,
            R.string.podcast_notification_channel,
            R.string.podcast_notification_channel_description,
            NotificationManagerCompat.IMPORTANCE_LOW
        )


        // The builder is given the description adapter, the foreground listener and the custom
        // action receiver. After build, the built-in actions are turned off in favour of the
        // custom ones.
        playerNotificationManager =
            PlayerNotificationManager.Builder(
                this, NOTIFICATION_ID, NOTIFICATION_CHANNEL_ID
            )
                .setMediaDescriptionAdapter(
                    object : PlayerNotificationManager.MediaDescriptionAdapter {
                        // A title counts only if sanitizedOrNull leaves a non-null value.
                        // Otherwise the fallback chain below is tried.
                        override fun getCurrentContentTitle(player: Player): String {
                            val titleStr = getMetadata(player)
                                .getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                                ?.sanitizedOrNull()

                            if (titleStr == null) {
                                val displayStr = getMetadata(player)
                                    .getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)
                                    ?.sanitizedOrNull()

                                // The title falls back to the display title, then the cached
                                // title reference, then an empty string, because the notification
                                // needs a non-null title.
                                return displayStr ?: titleReference.get() ?: ""
                            }

                            return titleStr
                        }

                        // Returning null leaves the notification without a content intent.
                        override fun createCurrentContentIntent(player: Player): PendingIntent? {
                            return null
                        }

                        override fun getCurrentContentText(player: Player): String? {
                            val artistStr = getMetadata(player)
                                .getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION)
                                ?.sanitizedOrNull()

                            // May return null when neither the session metadata nor the cache has
                            // a description.
                            return artistStr ?: descriptionReference.get()
                        }

                        // Always answers synchronously and never uses the callback. The order is
                        // session art, then the display icon, then the cached image, which may
                        // itself be null.
                        override fun getCurrentLargeIcon(
                            player: Player,
                            callback: PlayerNotificationManager.BitmapCallback
                        ): Bitmap? {
                            val artBitmap = getMetadata(player).getBitmap(
                                MediaMetadataCompat.METADATA_KEY_ART
                            )

                            if (artBitmap != null)
                                return artBitmap

                            val iconBitmap = getMetadata(player).getBitmap(
                                MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON
                            )

                            if (iconBitmap != null)
                                return iconBitmap

                            return imageReference.get()
                        }
                    })
                .setNotificationListener(
                    foregroundNotificationListener
                )
                .setCustomActionReceiver(object : PlayerNotificationManager.CustomActionReceiver {
                    override fun onCustomAction(player: Player, action: String, intent: Intent) {
                        // Unknown action strings fall through the when and are ignored.
                        when (action) {
                            ACTION_PLAY -> play()
                            ACTION_PAUSE -> pause()
                            ACTION_STOP -> stop()
                            ACTION_RESTART -> restart()
                            ACTION_REWIND -> rewind()
                            ACTION_FASTFORWARD -> fastforward()
                        }
                    }

                    // The list order is the button order in the notification. While playing it is
                    // restart, rewind, pause, fastforward, stop; while paused, play takes pause's
                    // place.
                    override fun getCustomActions(player: Player): MutableList<String> {
                        return mutableListOf<String>().apply {
                            add(ACTION_RESTART)
                            add(ACTION_REWIND)
                            // This is the player's live state when the notification is rebuilt. It
                            // decides whether the play or the pause action is shown.
                            if (this@PodcastService.player.isPlaying) {
                                add(ACTION_PAUSE)
                            } else {
                                add(ACTION_PLAY)
                            }

                            add(ACTION_FASTFORWARD)
                            add(ACTION_STOP)
                        }
                    }

                    override fun createCustomActions(
                        context: Context,
                        instanceId: Int,
                    ): Map<String, NotificationCompat.Action> {
                        // Builds all six actions. getCustomActions then picks which ones appear.
                        val notHashMap = HashMap<String, NotificationCompat.Action>()

                        //region PendingFlag
                        val pendingIntentFlag = if (Build.VERSION.SDK_INT >= 23) {
                            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        } else {
                            PendingIntent.FLAG_CANCEL_CURRENT
                        }
                        //endregion

                        fun addAction(
                            id: String,
                            drawableId: Int,
                        ) {
                            // All actions share the request code instanceId, but their intents
                            // differ in action string, so each PendingIntent stays distinct.
                            // setPackage limits the broadcast to this app's package.
                            val pendingIntent = PendingIntent.getBroadcast(
                                context,
                                instanceId,
                                Intent(id).setPackage(context.packageName),
                                pendingIntentFlag
                            )

                            notHashMap[id] = NotificationCompat.Action(
                                drawableId,
                                id,
                                pendingIntent
                            )
                        }

                        addAction(ACTION_RESTART, R.drawable.mediaplayer_icon_previous)
                        addAction(ACTION_REWIND, R.drawable.mediaplayer_icon_rewind)
                        addAction(ACTION_PAUSE, R.drawable.mediaplayer_icon_pause)
                        addAction(ACTION_PLAY, R.drawable.mediaplayer_icon_play)
                        addAction(ACTION_FASTFORWARD, R.drawable.mediaplayer_icon_fastforward)
                        addAction(ACTION_STOP, R.drawable.mediaplayer_icon_stop)

                        return notHashMap
                    }
                })
                .build().apply {
                    // Only the built-in stop action stays on. Play, pause, rewind and fast-forward
                    // come from the custom actions, so they are not shown twice.
                    setUseStopAction(true)
                    setUseNextAction(false)
                    setUsePreviousAction(false)
                    setUseRewindAction(false)
                    setUseFastForwardAction(false)
                    setUsePlayPauseActions(false)

                    // This is where the lazy player is first built during onCreate.
                    setPlayer(this@PodcastService.player)
                    // Links the notification to the media session, so system media controls show
                    // it.
                    setMediaSessionToken(mediaSession.sessionToken)
                    setSmallIcon(R.drawable.ic_podcast_notification)
                    setUseChronometer(true)
                    setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                }
        //endregion

        //region Media Session
        mediaSessionConnector = MediaSessionConnector(mediaSession).apply {
            setPlayer(this@PodcastService.player)
            setQueueNavigator(podcastQueueNavigator)
            setMediaMetadataProvider { player -> getMetadata(player) }
        }
        //endregion
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        // Started intents get the same episode handling as binds, and the start mode comes from
        // the superclass.
        initNewPlaybackSession(intent)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        // Saving runs on detachedScope, so the serviceJob.cancel below does not cancel it.
        savePlaybackState()

        // Guards cover the case where onCreate did not finish assigning these fields.
        if (::mediaSession.isInitialized) {
            mediaSession.release()
        }
        if (::mediaSessionConnector.isInitialized) {
            mediaSessionConnector.setQueueNavigator(null)
            mediaSessionConnector.setPlayer(null)
        }

        if (::playerNotificationManager.isInitialized) {
            playerNotificationManager.setPlayer(null)
        }

        val currentPlayer = player
        currentPlayer.removeListener(playerEventListener)
        nullValueSupplier?.let { supplier -> currentPlayer.removeAnalyticsListener(supplier) }
        currentPlayer.release()

        // Cancels every coroutine launched on scope, including pending play, pause and metadata
        // work.
        serviceJob.cancel()
        super.onDestroy()
    }

    override fun onTaskRemoved(intent: Intent?) {
        // The position is read here on the main thread before the coroutine starts. The tracked
        // value is the stored position when one exists, else this live position.
        currentPodcastEpisode?.let { podcastEpisode ->
            val playerPosition = player.currentPosition
            detachedScope.launch(Dispatchers.IO) {
                jpTracking.trackPodcast(
                    podcastEpisode,
                    PodcastTrackingEvent.Action.StoppedAppClose,
                    getStoredPosition(
                        podcastEpisode,
                        playerPosition
                    )
                )
            }
        }

        // The player is stopped after the tracking job is launched; the position is read before
        // that job starts, so it reflects the player before it is stopped.
        val currentPlayer: Player = player
        // Clearing the media items means a later play has nothing to resume until a new episode is
        // selected.
        currentPlayer.stop()
        currentPlayer.clearMediaItems()

        // From API 33 the notification is removed along with foreground status. Older versions
        // call stopForeground(false), which keeps the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            stopForeground(Service.STOP_FOREGROUND_REMOVE)
        } else {
            stopForeground(false)
        }
        super.onTaskRemoved(intent)
    }
    //endregion

    //region Service Playback Control
    fun play() {
        // Playing is scheduled as a coroutine on the main thread, so it happens after this call
        // returns.
        playAfterError(player)
    }

    //region Various getters for outside this Service class
    fun getPlaybackStateControlled(): Boolean = player.isPlaying
    /**
     * Both getters touch the player directly, so call them from the main thread the player is used
     * on.
     */
    fun getContentPositionCurrent(): Long = player.getCurrentPosition()
    //endregion

    fun restart() {
        // Non-seekable items are left alone. Otherwise the method seeks to 0 and tracks a skip
        // from the current position to 0.
        if (player.isCurrentMediaItemSeekable) {
            podcastEpisodeSeek(player.getCurrentPosition(), 0L)
        }
    }

    /**
     * Both rewind and fastforward use the same step from resources. A step of zero or less makes
     * them do nothing.
     */
    fun rewind() {
        val rewindOffsetMS =
            resources.getInteger(R.integer.podcast_notification_increment_ms).toLong()

        if (player.isCurrentMediaItemSeekable && rewindOffsetMS > 0L) {
            val currentPosition = player.getCurrentPosition()

            // Clamped at 0. With a step of 15000, a position of 12000 gives max(-3000, 0) = 0.
            podcastEpisodeSeek(currentPosition, max(currentPosition - rewindOffsetMS, 0L))
        }
    }

    fun fastforward() {
        val incrementOffsetMS =
            resources.getInteger(R.integer.podcast_notification_increment_ms).toLong()

        if (player.isCurrentMediaItemSeekable && incrementOffsetMS > 0L) {
            val currentPosition = player.getCurrentPosition()

            val contentDuration = currentPosition + incrementOffsetMS
            //Prevents us from going past the podcast end duration.
            val maxValue =
                currentPodcastEpisode?.let { episode -> min(contentDuration, episode.duration) }
                    ?: contentDuration

            podcastEpisodeSeek(currentPosition, maxValue)
        }
    }

    /**
     * Seeks first, then records SkippedFrom with the old offset and SkippedTo with the new one,
     * both on the calling thread.
     */
    private fun podcastEpisodeSeek(
        previousOffset: Long,
        currentOffset: Long
    ) {
        player.seekTo(currentOffset)

        currentPodcastEpisode?.let { podcastEpisode ->
            jpTracking.trackPodcast(
                podcastEpisode,
                PodcastTrackingEvent.Action.SkippedFrom,
                previousOffset,
            )

            jpTracking.trackPodcast(
                podcastEpisode,
                PodcastTrackingEvent.Action.SkippedTo,
                currentOffset
            )
        }
    }

    fun pause() {
        // State is saved before the pause is scheduled. Both are launched on the main dispatcher.
        savePlaybackState()
        playAfterError(player, false)

        currentPodcastEpisode?.let { podcastEpisode ->
            detachedScope.launch(Dispatchers.IO) {
                // The pause position is read on the main thread inside this IO coroutine and used
                // only when no stored position exists.
                jpTracking.trackPodcast(
                    podcastEpisode,
                    PodcastTrackingEvent.Action.StoppedManual,
                    getStoredPosition(
                        podcastEpisode,
                        withContext(Dispatchers.Main, ReadPositionOnPauseSuspend(this@PodcastService))
                    )
                )
            }
        }
    }

    /**
     * Loads the given episode into the player, seeking to [startPlaybackPosition] when it lies
     * within the episode.
     */
    fun selectPodcastEpisodeSync(
        podcastEpisode: PodcastEpisode,
        startPlayback: Boolean,
        startPlaybackPosition: Long
    ) {
        // An episode whose URL does not parse is ignored, and the current playback continues
        // untouched.
        val playbackUri = podcastEpisode
            .playbackUrl
            .toUriOrNull()

        if (playbackUri != null) {
            //region Resets the player state before we begin with a new podcast episode
            val currentPlayer: Player = player
            // The old item is stopped and cleared before currentPodcastEpisode changes, so
            // tracking never pairs the new episode with the old media.
            currentPlayer.stop()
            currentPlayer.clearMediaItems()

            _podcastIsPlaying.value = false

            currentPodcastEpisode = podcastEpisode
            //endregion

            val mediaItem = MediaItem.fromUri(playbackUri)

            // The range includes 0 but excludes duration itself. For a duration of 60000, 0 and
            // 59999 qualify, while 60000 and -1 do not.
            val setStartPlaybackPosition =
                startPlaybackPosition in (0 until podcastEpisode.duration)

            if (setStartPlaybackPosition) {
                // Seeks before the item is set. setMediaItem below passes resetPosition as false,
                // so this position is kept. The Started event is tracked only on this path.
                player.seekTo(startPlaybackPosition)
                jpTracking.trackPodcast(podcastEpisode, PodcastTrackingEvent.Action.Started, startPlaybackPosition)
            }

            // Without a valid start position, resetPosition is true and playback begins at the
            // item's default position.
            player.setMediaItem(mediaItem, !setStartPlaybackPosition)
            player.prepare()

            scope.launch(Dispatchers.Main, block = PublishEpisodeMetadata(podcastEpisode, this))

            // With startPlayback false the item is still prepared, but it stays paused.
            playAfterError(player, startPlayback)
        }
    }

    private fun playAfterError(exoPlayer: ExoPlayer, startPlayback: Boolean = true) {
        // Every play and pause request goes through here as a main-thread coroutine in scope, so
        // it is dropped if the service is destroyed first.
        scope.launch(Dispatchers.Main, block = PlayAfterErrorSuspend(exoPlayer, startPlayback, this))
    }
    //endregion

    fun savePlaybackState(podcastEpisode: PodcastEpisode? = currentPodcastEpisode) {
        // The default argument is read at call time. detachedScope keeps the save alive even when
        // serviceJob is cancelled right after.
        detachedScope.launch(Dispatchers.Main, block = SavePodcastStateCoroutine(podcastEpisode, this))
    }

    fun stop() {
        // pause already saves state and tracks StoppedManual, so stop adds only the teardown
        // steps.
        pause()

        scope.launch(Dispatchers.Default) {
            _podcastIsPlaying.emit(false)
        }
        // Detaching the player removes the notification's link to playback before foreground
        // status ends.
        playerNotificationManager.setPlayer(null)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            stopForeground(Service.STOP_FOREGROUND_REMOVE)
        } else {
            stopForeground(false)
        }
        stopSelf()
    }
    //endregion

    /**
     * Returns the metadata only when it carries artwork, a title, a description, a media id and a media uri.
     */
    internal fun extractRelevantMediaMetaData(metaData: MediaMetadataCompat): MediaMetadataCompat? {
        // Artwork needs the ART bitmap plus either ART_URI or DISPLAY_ICON_URI. ART with
        // DISPLAY_ICON_URI passes, while ART_URI without ART fails.
        val hasBitmap =
            metaData.containsKey(MediaMetadataCompat.METADATA_KEY_ART) &&
                    (metaData.containsKey(MediaMetadataCompat.METADATA_KEY_ART_URI) ||
                            metaData.containsKey(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI))

        if (!hasBitmap)
            return null

        val hasTitle =
            metaData.containsKey(MediaMetadataCompat.METADATA_KEY_TITLE) ||
                    metaData.containsKey(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)

        if (!hasTitle)
            return null

        // Only the display description counts here; METADATA_KEY_DESCRIPTION is not checked.
        val hasDescription = metaData.containsKey(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION)

        if (!hasDescription)
            return null

        val hasMediaId = metaData.containsKey(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        if (!hasMediaId)
            return null

        val hasMediaUri = metaData.containsKey(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)
        if (!hasMediaUri)
            return null

        return metaData
    }

    internal fun getMetadata(player: Player): MediaMetadataCompat {
        // A new provider is built on each call, so the values always reflect the controller and
        // player as they are right now.
        return MediaSessionConnector.DefaultMediaMetadataProvider(mediaController, null)
            .getMetadata(player)
    }

    internal fun initNewPlaybackSession(intent: Intent?) {
        intent?.let {
            // getParcelableExtra with a class argument is used on API 33 and later. Older versions
            // use the deprecated untyped overload with a cast.
            @SuppressLint("InlinedApi") val podcastEpisode = if (Build.VERSION
                    .SDK_INT < Build.VERSION_CODES.TIRAMISU
            ) {
                @Suppress("DEPRECATION") it.getParcelableExtra(KEY_PODCAST_EPISODE) as PodcastEpisode?
            } else {
                it.getParcelableExtra(KEY_PODCAST_EPISODE, PodcastEpisode::class.java)
            }

            podcastEpisode?.let { podcast ->
                scope.launch(Dispatchers.Main) {
                    // When something is playing, its state is saved before the new episode is
                    // resolved.
                    if (this@PodcastService.player.isPlaying)
                        savePlaybackState()

                    // Runs as a child of the enclosing main-thread coroutine, on the IO
                    // dispatcher.
                    launch(Dispatchers.IO, block = ResolveEpisodeSuspend(this@PodcastService, podcast))
                }
            }
        }
    }

    /**
     * Returns the stored position of the episode, or [fallback] when none is stored or reading fails.
     */
    internal fun getStoredPosition(podcastEpisode: PodcastEpisode, fallback: Long): Long {
        var position: Long? = null
        try {
            // A null DAO or a missing row leaves position null, so the fallback is returned.
            position = podcastPositionDao?.find(podcastEpisode.episodeId.toString())?.position
        } catch (e: Exception) {
            // Any exception from the lookup is logged and swallowed, and the fallback is used.
            JPLog.d(Firebase.crashlytics, logTag(), e, "")
        }
        return position ?: fallback
    }

    internal val podcastPositionDao: ItemLookup?
        get() = JPRoomDatabase.getDatabase(applicationContext).podcastDao()

    /**
     * Returns null unless the lookup is a PodcastDao. The saver receives only the DAO's insert
     * function.
     */
    internal fun stateSaver(): PodcastStateSaver? = (podcastPositionDao as? PodcastDao)?.let { dao -> PodcastStateSaver(dao::insert) }

    companion object {
        /**
         * The extra key shared by createIntent and initNewPlaybackSession.
         */
        private const val KEY_PODCAST_EPISODE = "PODCAST_EPISODE_KEY"
        private const val NOTIFICATION_CHANNEL_ID = "dk.jp.android.features.mediaPlayer.podCast.NOW_PLAYING"
        private const val NOTIFICATION_ID = 46697

        /**
         * These strings serve both as the broadcast intent actions and as the keys matched in
         * onCustomAction, so each must stay unique.
         */
        private const val ACTION_PLAY = "play"
        private const val ACTION_PAUSE = "pause"
        private const val ACTION_STOP = "stop"
        private const val ACTION_RESTART = "restart"
        private const val ACTION_REWIND = "rewind"
        private const val ACTION_FASTFORWARD = "fastforward"

        /**
         * Without an episode, the intent still starts or binds the service, but
         * initNewPlaybackSession finds no extra and does nothing.
         */
        fun createIntent(context: Context, podcastEpisode: PodcastEpisode? = null): Intent {
            val intent = Intent(context.applicationContext, PodcastService::class.java)
            if (podcastEpisode != null) {
                intent.putExtra(KEY_PODCAST_EPISODE, podcastEpisode)
            }
            return intent
        }

        /** The intent that starts the service playing [podcastEpisode], the episode of article [articleId]. */
        fun playIntent(context: Context, podcastEpisode: AbstractPodcastEpisode, articleId: String?): Intent =
            createIntent(
                context,
                PodcastEpisode(
                    articleId?.toIntOrNull() ?: 0,
                    podcastEpisode.getTitle(),
                    podcastEpisode.getDescription(),
                    podcastEpisode.getPublishedDate(),
                    0,
                    podcastEpisode.getAudioUrl(),
                    "",
                    null,
                    podcastEpisode.getDuration()
                )
            )
    }
}
