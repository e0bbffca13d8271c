package app.consent3

import com.google.firebase.remoteconfig.get
import dk.jp.common.JPLog
import app.actions.logTag
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import remoteconfig.FirebaseServices
import text.ColorAndHostParser

/**
 * Repository that fetches and vends the information message for using JP.
 *
 * The JP information message is stored in firebase, and must be fetched via a coroutine.
 */
class InfoMessageRepository(private val firebase: FirebaseServices) {

    /**
     * Each call launches a new coroutine in a fresh scope that nothing cancels, so repeated calls
     * can run at the same time and the last to finish sets the value.
     */
    fun fetchInfoMessage() {
        val fetchScope = CoroutineScope(EmptyCoroutineContext)

        fetchScope.launch(Dispatchers.IO) {
            try {
                // Reading remote config does blocking work, which is why this runs on the IO
                // dispatcher rather than the caller's thread.
                val rawAudioHost = firebase.remoteConfig["info_message"].asString()
                val flightStatusMessage = ColorAndHostParser.parse(rawAudioHost)
                // The flow lives in the companion object, so every instance writes to one shared
                // value and observers see it whichever instance fetched it.
                infoMessage.emit(flightStatusMessage)
            } catch (e: Exception) {
                // Failures are only logged; the flow keeps its earlier value, or null if no fetch
                // has succeeded.
                JPLog.warn(logTag(), "Failed to fetch statusMessage: $e")
            }
        }
    }

    companion object {
        /**
         * Null means no message has been fetched yet.
         */
        private val infoMessage = MutableStateFlow<String?>(null)

        fun getInfoMessage(): StateFlow<String?> = infoMessage
    }
}
