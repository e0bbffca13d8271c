/*
 * Keeps the Compose state behind a web view screen and the podcast players embedded in its pages.
 * loadPodcast runs the caller's fetch lambdas on the IO dispatcher and writes the result for each
 * entity id into a snapshot map: clip data, program data, or a missing marker holding the original
 * request. fetchPodcastEpisode and fetchPodcastProgram are the helpers those lambdas can use to
 * build the request URL from audio config. Media metadata updates come in through
 * onMediaMetadataChanged, which fills the visible player fields on the main thread. Subclasses
 * supply the user agent, the podcast base URL and a per-episode Duration that loadPodcast stores
 * as a clip's position.
 */
package belrelio

import android.support.v4.media.MediaMetadataCompat
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.viewModelScope
import app.auth.AuthManager
import app.auth.AuthViewModel
import text.ColorAndHostParser
import app.rennorio.JpPolAudioConfigDataProvider
import app.rennorio.OmnyUrlBuilder
import auth.session.BuildEnvironment
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import dk.jp.common.entities.jppolAudio.JPPolAudioPodcastEpisode
import dk.jp.common.entities.jppolAudio.program.JPPolAudioProgram
import entities.NativeViewEntityId
import entities.PodcastAudioHolder
import entities.PodcastAudioMissing
import entities.PodcastClipData
import entities.PodcastProgramData
import app.webview.UrlCreator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import loginstate.AuthState
import requests.AudioRequest
import requests.AudioRequestBase
import requests.ProgramRequest
import com.kevinnzou.web.WebContent
import com.kevinnzou.web.WebViewState
import com.kevinnzou.web.WebStateSaver
import app.webview.identifier.WebViewIdentifier
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

abstract class AbstractWebViewViewModel(
    private val webViewUrlCreator: UrlCreator,
    private val podcastUrlProvider: OmnyUrlBuilder,
    private val jpPolAudioConfigDataProvider: JpPolAudioConfigDataProvider,
    authManager: AuthManager
) : AuthViewModel(authManager), PodcastViewModelContract {

    /**
     * Created once per view model. rememberSaveableWebViewState hands this same instance out as
     * its initial value, so restoring goes through WebStateSaver.
     */
    private val webViewState: WebViewState = WebViewState(WebContent.NavigatorOnly)

    /**
     * Holds the latest load result for each embedded entity. It is a snapshot map, so writes from
     * loadPodcast and updatePlayingState recompose any composable reading it.
     */
    private val podcastDataStateMap: SnapshotStateMap<String, PodcastAudioHolder> = mutableStateMapOf()

    private val mediaIdState: MutableState<String?> = mutableStateOf(value = null)
    /**
     * Negative one millisecond means no metadata duration has been read yet. The first metadata
     * update with a non-blank media id replaces it.
     */
    private val durationState: MutableState<Duration> =
        mutableStateOf(value = (-1).toDuration(DurationUnit.MILLISECONDS))
    private val webViewIdentifierState: MutableState<WebViewIdentifier?> = mutableStateOf(value = null)

    override val isVisible: MutableState<Boolean> = mutableStateOf(value = false)
    override val isPlaying: MutableState<Boolean> = mutableStateOf(value = false)
    val loadingState: MutableState<Boolean> = mutableStateOf(value = false)
    override val imageUrl: MutableState<String> = mutableStateOf(value = "")
    override val title: MutableState<String> = mutableStateOf(value = "")
    val podcastIdState: MutableState<String> = mutableStateOf(value = "")
    override val progressText: MutableState<String> = mutableStateOf(value = "")

    abstract val userAgent: String

    abstract fun buildPodcastBaseUrl(buildEnvironment: BuildEnvironment): HttpUrl

    abstract suspend fun getEpisodeDuration(episodeId: String): Duration

    fun buildWebViewUrl(url: HttpUrl): WebViewIdentifier {
        return webViewUrlCreator.identifierFor(url)
    }

    /**
     * Returns null both when the id has no entry and when its entry is a program or a missing
     * marker.
     */
    fun getPodcastState(nativeViewEntityId: NativeViewEntityId): PodcastClipData? {
        val podcastData = podcastDataStateMap[nativeViewEntityId]
        return (podcastData as? PodcastClipData)
    }

    @Composable
    fun rememberPodcastDataStateMap(): SnapshotStateMap<NativeViewEntityId, PodcastAudioHolder> {
        // remember wraps the view model's own map rather than a copy, so the composable sees every
        // later write.
        return remember { podcastDataStateMap }
    }

    @Composable
    fun rememberSaveableWebViewState(): WebViewState {
        return rememberSaveable(
            saver = WebStateSaver
        ) { webViewState }
    }

    /**
     * Clears only the two flags. Title, image, progress text and visibility keep their last
     * values.
     */
    fun resetPlaybackState() {
        isPlaying.value = false
        loadingState.value = false
    }

    fun getWebViewIdentifierState(): MutableState<WebViewIdentifier?> {
        return webViewIdentifierState
    }

    // Invokes the block for every entry whose audio could not be loaded.
    suspend fun forEachLoadedPodcast(
        block: suspend (NativeViewEntityId, AudioRequestBase) -> Unit
    ) {
        // filter builds a separate map of the matching entries first, so block may write to
        // podcastDataStateMap without affecting this loop. Each block call is awaited before the
        // next starts.
        coroutineScope {
            val set = podcastDataStateMap.filter {
                it.value is PodcastAudioMissing
            }
            set.forEach {
                // Hands back the request that was stored in the missing marker when loading
                // failed.
                block(it.key, it.value.audioId)
            }
        }
    }

    fun updatePlayingState(isPodcastEpisodePlaying: (String) -> Boolean) {
        // toMap() iterates over a copy, which lets the loop replace entries in the live map as it
        // goes.
        podcastDataStateMap.toMap().forEach { (key, value) ->
            if (value is PodcastClipData) {
                // Only PodcastClipData entries get a new isPlaying value, matched by episode
                // id. Program and missing entries stay as they are.
                podcastDataStateMap[key] = value.copy(
                    isPlaying = isPodcastEpisodePlaying(value.podcastEpisode.getId())
                )
            }
        }
    }

    fun onMediaMetadataChanged(mediaMetadataCompat: MediaMetadataCompat) {
        // The launch returns at once and the state writes happen later on the main thread. If the
        // media id is absent or blank, nothing is updated, and visibility is not changed either.
        viewModelScope.launch(Dispatchers.Main) {
            val mediaId =
                mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.takeIf(String::isNotBlank)
            if (mediaId != null) {
                // Writes only on change, so an unchanged id causes no snapshot write.
                if (mediaId != mediaIdState.value) {
                    mediaIdState.value = mediaId
                }
                isVisible.value = true

                // Prefers the art URI and falls back to the display icon URI, passing both through
                // ColorAndHostParser.parse. If both are null, the previous image stays.
                val artUri = mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)
                    ?.let(ColorAndHostParser::parse)
                    ?: mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI)
                        ?.let(ColorAndHostParser::parse)

                if (artUri != null) {
                    imageUrl.value = artUri
                }

                // Title of current episode
                val title = mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                    ?.let(ColorAndHostParser::parse)
                    ?: mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)
                        ?.let(ColorAndHostParser::parse)
                if (title != null) {
                    this@AbstractWebViewViewModel.title.value = title
                }

                // Duration of current episode
                durationState.value =
                    mediaMetadataCompat.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                        .toDuration(DurationUnit.MILLISECONDS)
                // getLong returns 0 when the key is missing, which shows as "(0:00)". Hours are
                // not split out: 754000 ms gives "(12:34)", and 3725000 ms gives "(62:05)".
                progressText.value = durationState.value.toComponents { minutes, seconds, _ -> "(%d:%02d)".format(minutes, seconds) }
            }
        }
    }

    fun setWebViewIdentifier(webViewIdentifier: WebViewIdentifier) {
        webViewIdentifierState.value = webViewIdentifier
    }

    fun buildUrl(path: String?, buildEnvironment: BuildEnvironment): HttpUrl? =
        webViewUrlCreator.articleUrl(path, buildEnvironment)

    suspend fun loadPodcast(
        id: NativeViewEntityId,
        podcast: AudioRequestBase,
        createPodcastClip: suspend (AudioRequest) -> JPPolAudioPodcastEpisode?,
        createPodcastList: suspend (ProgramRequest) -> JPPolAudioProgram?
    ) {
        // coroutineScope waits for the launched job, so loadPodcast returns only after the map
        // entry is written. A request that is neither subtype writes nothing.
        coroutineScope {
            if (podcast is AudioRequest) {
                launch(Dispatchers.IO) {
                    val jpPolPodcastEpisode = createPodcastClip(podcast)
                    // A null episode is stored as a missing marker, which forEachLoadedPodcast
                    // later picks up.
                    if (jpPolPodcastEpisode == null) {
                        podcastDataStateMap[id] = PodcastAudioMissing(podcast)
                    } else {
                        // The subclass value becomes the clip's position, while its duration comes
                        // from the episode's own millisecond length.
                        val position = getEpisodeDuration(
                            jpPolPodcastEpisode.episodeId
                        )
                        podcastDataStateMap[id] = PodcastClipData(
                            audioId = podcast,
                            podcastEpisode = jpPolPodcastEpisode,
                            position = position,
                            duration = jpPolPodcastEpisode.getDuration().toDuration(DurationUnit.MILLISECONDS)
                        )
                    }
                }
            } else if (podcast is ProgramRequest) {
                launch(Dispatchers.IO) {
                    val program = createPodcastList(podcast)
                    if (program == null) {
                        podcastDataStateMap[id] = PodcastAudioMissing(podcast)
                    } else {
                        podcastDataStateMap[id] = PodcastProgramData(podcast, program)
                    }
                }
            }
        }
    }

    suspend fun fetchPodcastEpisode(
        audioRequest: AudioRequest,
        block: suspend (HttpUrl) -> JPPolAudioPodcastEpisode?
    ): JPPolAudioPodcastEpisode? = withContext(Dispatchers.IO) {
        // This catch covers config reading, URL building and block alike. Any exception is logged
        // and turned into null.
        try {
            val configData = jpPolAudioConfigDataProvider.getConfigData()
            // A null clip URL ends the call with null without logging.
            val url = podcastUrlProvider.buildClipUrl(configData, audioRequest) ?: return@withContext null
            block(url)
        } catch (e: Exception) {
            JPLog.logException(
                Firebase.crashlytics,
                "AbstractWebViewViewModel",
                e,
                "Failed to create JPPolAudioPodcastEpisode for jpPolAudioId: $audioRequest"
            )
            null
        }
    }

    suspend fun fetchPodcastProgram(
        programRequest: ProgramRequest,
        block: suspend (HttpUrl) -> JPPolAudioProgram?
    ): JPPolAudioProgram? {
        return withContext(Dispatchers.IO) {
            // Only exceptions thrown by block are caught here. A failure while reading config or
            // building the program URL reaches the caller.
            val jpPolAudioConfig = jpPolAudioConfigDataProvider.getConfigData()
            val clipUrlFromEmbed = podcastUrlProvider.buildProgramUrl(
                jpPolAudioConfig,
                programRequest.id
            )
            // A null program URL returns null without logging, the same as the clip path.
            if (clipUrlFromEmbed == null) return@withContext null
            try {
                block(clipUrlFromEmbed)
            } catch (e: Exception) {
                JPLog.logException(
                    Firebase.crashlytics,
                    "AbstractWebViewViewModel",
                    e,
                    "createPodcastList is failing for jpPolAudioId: $programRequest, url: ${clipUrlFromEmbed.toString()}"
                )
                null
            }
        }
    }

    /**
     * Read through the getter each time, so the value is never cached in the view model.
     */
    val buildEnvironment: BuildEnvironment
        get() = AuthState.buildEnvironment()

}
