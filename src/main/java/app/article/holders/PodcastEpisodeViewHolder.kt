/*
 * Binds a podcast clip item to a list row: it loads the episode in the background, fills in the
 * image, title, duration, date and saved position, and switches the row's icon and click action
 * between play, pause and retry. bind starts loadImage, which awaits the Deferred source on IO and
 * then either calls bindEpisode or shows a retry state. The episode field is the shared state:
 * bindEpisode sets it, a failed load clears it, and the play click, updateState and
 * loadSavedPosition read it. UI changes are posted to Main through viewHolderScope.
 */
package app.article.holders

import app.actions.formatRelativeDate
import app.actions.viewHolderScope
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import app.ui.binding.PodcastItemBinding
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import web.content.ClipItem
import web.content.Content
import dk.jp.android.features.roomStorage.JPRoomDatabase
import dk.jp.common.JPLog
import dk.jp.common.entities.podcast.AbstractPodcastEpisode
import app.image.loadImage
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.storage.model.positionMillis
import podcast.PodcastEpisodeSource
import app.res.R
import kotlin.time.Duration

class PodcastEpisodeViewHolder(view: View): BaseViewHolder(view) {

    companion object {
        val TAG = PodcastEpisodeViewHolder::class.java.simpleName
    }

    private val binding = PodcastItemBinding.bind(itemView)
    /**
     * Null until bindEpisode runs, and reset to null when loading yields no episode; only this
     * class writes it.
     */
    var episode: AbstractPodcastEpisode? = null
        private set

    override fun bind(content: Content) {
        // Throws ClassCastException if the content is not a ClipItem.
        val item = content as ClipItem
        loadImage(item.episodeLoader, item.retryAction)
    }

    private fun showPauseIcon() {
        viewHolderScope.launch(Dispatchers.Main) {
            binding.podcastState.setImageResource(R.drawable.ic_podcast_pause)
            // Each icon call replaces the container's click listener, so the most recent
            // showPauseIcon or showPlayIcon decides what a tap does.
            binding.container.setOnClickListener {
                activity?.pausePodcast()
            }
        }
    }

    private fun showPlayIcon() {
        viewHolderScope.launch(Dispatchers.Main) {
            binding.podcastState.setImageResource(R.drawable.ic_podcast_play)

            binding.container.setOnClickListener {
                // The episode is read when the row is tapped, not when the listener is set, so a
                // tap while episode is null does nothing.
                this@PodcastEpisodeViewHolder.episode?.let { episode ->
                    activity?.playPodcastEpisode(episode, articleId)
                }
            }
        }
    }

    /**
     * Awaits the episode source and binds it, or switches the row to a retry state that can be
     * tapped again any number of times.
     */
    private fun loadImage(episodeLoader: Deferred<PodcastEpisodeSource?>, retryAction: () -> Deferred<PodcastEpisodeSource?>) {
        viewHolderScope.launch(Dispatchers.IO) {
            try {
                // STATE_NONE is not STATE_PLAYING, so the play icon shows while the episode is
                // still loading.
                updatePlayIcon(PlaybackStateCompat.STATE_NONE)
                val episodeResolver = episodeLoader.await()
                // Null when the loader yields no source or the conversion returns null; both cases
                // take the retry branch below.
                val episode = episodeResolver?.toPodcastEpisode(itemView.context, R.drawable.ic_logo_simple)
                episode?.let { loadedEpisode ->
                    bindEpisode(loadedEpisode)
                } ?: run {
                    this@PodcastEpisodeViewHolder.episode = null
                    launch(Dispatchers.Main) {
                        binding.ivPodcastImage.setImageResource(R.drawable.ic_logo_simple)
                        binding.title.text = itemView.resources.getString(R.string.retry_button)
                        binding.podcastState.setImageResource(R.drawable.ic_podcast_retry)
                        binding.container.setOnClickListener {
                            // Calls retryAction for a fresh Deferred and passes the same
                            // retryAction on, so a later failure can be retried again.
                            loadImage(retryAction.invoke(), retryAction)
                        }
                    }
                }
            } catch (e: Exception) {
                JPLog.debug(TAG, e.toString())
                JPLog.logException(Firebase.crashlytics, TAG, e.fillInStackTrace())
            }
        }
    }

    /**
     * A null state falls back to the activity's current playback state. For example,
     * updateState(null) while the activity reports STATE_PLAYING for this episode shows pause, and
     * updateState(STATE_PAUSED) shows play.
     */
    fun updateState(state: Int?) {
        JPLog.info("updateState", "playbackStateCompat: $state")
        val activity = activity
        activity?.let {
            JPLog.info("updateState", "before podcastEpisode")
            // Nothing changes if there is no activity or no episode has been bound yet.
            episode?.let { podcastEpisode ->
                JPLog.info("updateState", "podcastEpisode: $podcastEpisode")
                //check if this episode is being played
                if (it.mediaMetadata?.getString("android.media.metadata.MEDIA_ID")
                        == podcastEpisode.getId())
                {
                    JPLog.info("updateState", "METADATA_KEY_MEDIA_ID: ${it.mediaMetadata?.getString("android.media.metadata.MEDIA_ID")}")
                    (state ?: it.playbackState?.state)?.let { playbackState ->
                        JPLog.info("updateState", "playbackStateCompat: $playbackState")
                        updatePlayIcon(playbackState)
                    }
                } else {
                    // Another episode is the active media, so this row offers play.
                    showPlayIcon()
                }
            }
        }
    }

    /**
     * Updates the play/pause icon based on the current playback state.
     *
     * This method checks if the given playback state equals [android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING].
     * If true, it displays a pause icon; otherwise, it shows a play icon.
     * The UI update is performed on the main thread.
     *
     * @param state The playback state, usually obtained from
     *              [android.support.v4.media.session.PlaybackStateCompat], indicating the current state of media playback.
     */
    private fun updatePlayIcon(state: Int) {
        // showPauseIcon and showPlayIcon launch their own Main coroutines, so the icon changes in
        // a later dispatch than this one.
        viewHolderScope.launch(Dispatchers.Main) {
            if (state == PlaybackStateCompat.STATE_PLAYING) {
                showPauseIcon()
            } else {
                showPlayIcon()
            }
        }
    }

    fun showFormattedPosition(formattedPosition: String) {
        viewHolderScope.launch(Dispatchers.Main) {
            binding.currentlyPlayed.text = formattedPosition
        }
    }

    private fun loadSavedPosition() {
        episode?.let { episode ->
            episode.getId().let { episodeId ->
                viewHolderScope.launch(Dispatchers.IO) {
                    // Stays null when no row exists or the query throws, and then falls back to
                    // zero below.
                    var savedPosition: Duration? = null
                    try {
                        val database =
                            withContext(Dispatchers.Main) {
                                // The database is obtained on Main, then the query runs on the IO
                                // coroutine.
                                JPRoomDatabase.getDatabase(itemView.context.applicationContext)
                            }
                        savedPosition = database.podcastDao()
                            .find(episodeId)
                            ?.positionMillis
                    } catch (e: Exception) {
                        JPLog.logException(Firebase.crashlytics, TAG, e, "")
                    }
                    val duration = savedPosition ?: Duration.ZERO
                    val formattedPosition = DurationFormatter.format(duration, itemView.context)
                    showFormattedPosition(formattedPosition)
                }
            }
        }
    }

    private fun bindEpisode(episodes: AbstractPodcastEpisode) {
        // Set the podcast data to the UI components
        this.episode = episodes
        viewHolderScope.launch(Dispatchers.Main) {
            binding.ivPodcastImage.loadImage(episodes.getImageUrl())
            binding.title.text = episodes.getTitle()
            // Format duration and set it
            val durationText = DurationFormatter.format(
                episodes.getDuration(),
                itemView.context
            )
            binding.duration.text = "($durationText)"

            // Format published date (relative) and set it
            binding.date.text=episodes.getPublishedDate()?.let {
                it.formatRelativeDate()
            }
        }
        // loadSavedPosition reads this.episode, so it must run after the assignment above.
        loadSavedPosition()

        activity?.let { activity ->
            activity.getPodcastService()
            activity.getPodcastService()
            if (activity.mediaMetadata?.getString("android.media.metadata.MEDIA_ID") == episodes.getId())
                // The elvis return leaves bindEpisode when the activity has no playback state,
                // leaving the icon unchanged; the icon is only updated when this episode is the
                // active media.
                updatePlayIcon(activity.playbackState?.state ?: return)
        }
    }
}
