/*
 * Each trackPodcast call adds one event to a shared synchronized list and writes a debug log line.
 * The class is open, so a subclass can override trackPodcast.
 */
package util

import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastEpisode
import dk.jp.common.JPLog

/** A podcast playback event: what the listener did, at which position of the episode. */
class PodcastTrackingEvent(val episodeId: Int, val action: Action, val positionMs: Long) {
    enum class Action { Started, SkippedFrom, SkippedTo, StoppedManual, StoppedAppClose }
}

/** Tracks podcast playback; the events of the running service are kept in [events] and logged. */
open class Tracking {
    /**
     * Synchronized, so adds from several threads are serialized; iterating the list still needs a
     * lock on the list itself.
     */
    val events: MutableList<PodcastTrackingEvent> = java.util.Collections.synchronizedList(mutableListOf())

    open fun trackPodcast(episode: PodcastEpisode, action: PodcastTrackingEvent.Action, positionMs: Long) {
        events.add(PodcastTrackingEvent(episode.episodeId, action, positionMs))
        JPLog.debug("Tracking", "podcast ${episode.episodeId} $action at $positionMs ms")
    }
}
