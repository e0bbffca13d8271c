/*
 * Receives calls that page JavaScript makes through the WebView bridge. Some calls are forwarded
 * straight to a WebViewActionInterface. Others carry JSON payloads, which are decoded with the
 * codec of a ready CacheHolder. Decoded article client data and native view entities are published
 * through mutableStateOf fields that are exposed read-only as State, so observing composables
 * recompose when the page pushes new values. Blank or malformed JSON is logged to Crashlytics and
 * leaves the published state and the action interface untouched.
 */
package belrelio

import android.webkit.JavascriptInterface
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import app.cache.CacheHolder
import app.cache.CacheStateReady
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dk.jp.common.JPLog
import entities.AudioEventData
import entities.ClientData
import entities.ClientDataWithTitle
import entities.NativeViewEntity
import entities.ShowImageData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.decodeFromString
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import text.ColorAndHostParser

class ComposeWebViewJavascriptInterface(
    private val serializationInterface: CacheHolder,
    private val webViewActionInterface: WebViewActionInterface,
) {
    /**
     * Both parts start as null, and the value is only replaced after a successful decode, so a
     * blank or broken update keeps the previous article data.
     */
    private val articleClientData = mutableStateOf(ClientDataWithTitle(null, null))

    fun getArticleClientData(): State<ClientDataWithTitle> = articleClientData

    /**
     * Starts empty and is replaced only when a decoded list yields a different set.
     */
    private val nativeViewEntities = mutableStateOf(setOf<NativeViewEntity>())

    fun getNativeViewEntities(): State<Set<NativeViewEntity>> = nativeViewEntities

    @JavascriptInterface
    fun openPodcastProgramList(title: String, programSlug: String) {
        // The title goes through ColorAndHostParser.parseTitle before forwarding, while the slug
        // is passed unchanged.
        webViewActionInterface.openPodcastProgramList(ColorAndHostParser.parseTitle(title), programSlug)
    }

    @JavascriptInterface
    fun podcastEpisodeButtonPressed(nativeViewEntityId: String) {
        // A null article id separates this call from the WithArticleId variant below.
        webViewActionInterface.podcastEpisodeButtonPressed(nativeViewEntityId, null)
    }

    @JavascriptInterface
    fun podcastEpisodeButtonPressedWithArticleId(nativeViewEntityId: String, articleId: String?) {
        webViewActionInterface.podcastEpisodeButtonPressed(nativeViewEntityId, articleId)
    }

    @JavascriptInterface
    fun retryFailedPodcastDataPressed() {
        // The retry runs on Dispatchers.Default while the calling bridge thread blocks, so the
        // JavaScript call does not return until the retry has finished.
        runBlocking(Dispatchers.Default) {
            webViewActionInterface.retryFailedPodcastData()
        }
    }

    @JavascriptInterface
    fun updateArticleClientDataWithTitle(url: String?, clientDataJson: String?, htmlTitle: String?) {
        val crashlytics = Firebase.crashlytics
        // A missing or unparsable url gives null; it is only used to tag the Crashlytics report
        // when decoding fails.
        val httpUrl = url?.toHttpUrlOrNull()
        var clientData: ClientData? = null
        with(serializationInterface) {
            // Decoding needs the codec of a ready cache; in any other cache state the call throws
            // IllegalArgumentException back into the bridge.
            when (this) {
                is CacheStateReady -> with(codec) {
                    // Null or blank JSON skips decoding, so clientData stays null and no state is
                    // written.
                    if (clientDataJson?.isNotBlank() == true) {
                        try {
                            clientData = decodeFromString<ClientData>(clientDataJson)
                        } catch (e: Exception) {
                            if (httpUrl != null) {
                                // The url key is set before logging, so the exception report
                                // carries the page it came from.
                                crashlytics.setCustomKey("url", httpUrl.toString())
                            }
                            JPLog.logException(crashlytics, "ComposeWebViewJavascriptInterface", e, "")
                        }
                    }
                }

                else -> throw IllegalArgumentException().fillInStackTrace()
            }
        }
        // The htmlTitle is only stored together with successfully decoded data; a title that
        // arrives without valid data is dropped.
        clientData?.also {
            articleClientData.value = ClientDataWithTitle(it, htmlTitle)
        }
    }

    @JavascriptInterface
    fun updateNativeViewEntitiesList(json: String?) {
        val crashlytics = Firebase.crashlytics
        var entities: Array<NativeViewEntity>? = null
        with(serializationInterface) {
            when (this) {
                is CacheStateReady -> with(codec) {
                    if (json?.isNotBlank() == true) {
                        try {
                            // The payload is decoded as an array and turned into a set below, so
                            // entities that compare equal collapse into one.
                            entities = decodeFromString<Array<NativeViewEntity>>(json)
                        } catch (e: Exception) {
                            JPLog.logException(crashlytics, "ComposeWebViewJavascriptInterface", e, "")
                        }
                    }
                }

                else -> throw IllegalArgumentException().fillInStackTrace()
            }
        }
        entities?.also {
            // Comparing as sets means a reordered list, for example [A, B] followed by [B, A],
            // writes no new state.
            if (it.toSet() != getNativeViewEntities().value) {
                nativeViewEntities.value = it.toSet()
            }
        }
    }

    @JavascriptInterface
    fun webViewAction(action: String?, data: String?): Unit? = when (action) {
        "showImage" -> {
            val crashlytics = Firebase.crashlytics
            var showImageData: ShowImageData? = null
            with(serializationInterface) {
                when (this) {
                    is CacheStateReady -> with(codec) {
                        if (data?.isNotBlank() == true) {
                            try {
                                showImageData = decodeFromString<ShowImageData>(data)
                            } catch (e: Exception) {
                                JPLog.logException(crashlytics, "ComposeWebViewJavascriptInterface", e, "")
                            }
                        }
                    }

                    else -> throw IllegalArgumentException().fillInStackTrace()
                }
            }
            // The handler is only called when decoding produced a value.
            showImageData?.let {
                webViewActionInterface.showImage(it)
            }
        }

        "start" -> {
            val crashlytics = Firebase.crashlytics
            var audioEventData: AudioEventData? = null
            with(serializationInterface) {
                when (this) {
                    is CacheStateReady -> with(codec) {
                        if (data?.isNotBlank() == true) {
                            try {
                                audioEventData = decodeFromString<AudioEventData>(data)
                            } catch (e: Exception) {
                                JPLog.logException(crashlytics, "ComposeWebViewJavascriptInterface", e, "")
                            }
                        }
                    }

                    else -> throw IllegalArgumentException().fillInStackTrace()
                }
            }
            audioEventData?.let {
                webViewActionInterface.onAudioEvent(it)
            }
        }

        "stop" -> {
            // The stop and login actions ignore data entirely.
            webViewActionInterface.stop()
        }

        "login" -> {
            webViewActionInterface.login()
        }

        else -> Firebase.crashlytics.log("Unknown action: $action, data: $data")
    }

}
