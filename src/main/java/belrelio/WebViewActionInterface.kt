/*
 * Joins two sides: the podcast widgets the page draws, fed by podcastViews, the format and text
 * methods and the two loaders; and the actions the page's bridge forwards. podcastViews is a
 * SnapshotStateMap, so Compose content reading an entry redraws when that entry is added, replaced
 * or removed. The loaders suspend, so they must be called from a coroutine.
 */
package belrelio

import androidx.compose.runtime.snapshots.SnapshotStateMap
import requests.AudioRequestBase as PodcastData
import entities.AudioEventData
import entities.PodcastAudioHolder
import entities.ShowImageData
import java.util.Date
import kotlin.time.Duration

/**
 * What the article and section web views ask of the app: the podcast widgets they draw in the
 * page (texts, icons, formatting, data) and the actions the page's JavaScript bridge forwards.
 */
interface WebViewActionInterface {
    val podcastViews: SnapshotStateMap<String, PodcastAudioHolder>

    fun formatDate(date: Date?): String

    fun formatDuration(duration: Duration?): String

    suspend fun loadPodcastData(nativeViewEntityId: String?, podcastData: PodcastData?)

    suspend fun retryFailedPodcastData()

    fun playIcon(): String

    fun pauseIcon(): String

    fun placeholderImage(): String

    fun openEpisodeListText(): String

    fun errorTitle(): String

    fun retryText(): String

    /** The page asks to stop the playing audio. */
    fun stop()

    /** The page asks the user to log in. */
    fun login()

    fun onAudioEvent(audioEventData: AudioEventData)

    fun podcastEpisodeButtonPressed(nativeViewEntityId: String, podcastId: String?)

    fun showImage(showImageData: ShowImageData)

    fun openPodcastProgramList(title: String?, programSlug: String)
}
