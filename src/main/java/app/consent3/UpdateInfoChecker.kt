package app.consent3

import text.ColorAndHostParser
import com.google.firebase.remoteconfig.get
import dk.jp.common.JPLog
import app.actions.logTag
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import remoteconfig.FirebaseServices

/**
 * Class responsible for managing and fetching the in-app update information from Firebase Remote Config.
 */
class UpdateInfoChecker(private val firebaseProvider: FirebaseServices)
{
    /**
     * Shared state holding the latest update info.
     */
    companion object {
        /**
         * This lives in the companion object, so every UpdateInfoChecker instance writes to the
         * same state and collectors see it through getUpdateInfoFlow.
         */
        private val updateInfoState = MutableStateFlow<String?>(null)

        /**
         * Gets a Flow of the update info, which emits whenever the update info changes.
         */
        fun getUpdateInfoFlow(): StateFlow<String?> {
            // The mutable flow is returned as a read-only StateFlow, so callers cannot emit into
            // it.
            return updateInfoState
        }
    }

    /**
     * Tries to fetch the latest update information string from the Firebase Remote Config server.
     *
     * <p>If the new update information string is the same as the current one nothing is done.
     */
    fun refreshUpdateInfo()
    {
        CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.IO) {
            try {
                val rawHtml = firebaseProvider.remoteConfig["update_info"].asString()
                val decodedUpdateString = ColorAndHostParser.decode(rawHtml)

                // An empty "update_info" still decodes to a string, so this state becomes non-null
                // after the first successful refresh.
                if (decodedUpdateString != updateInfoState.value)
                    updateInfoState.emit(decodedUpdateString)
            }
            catch (ex : Exception) {
                // Failures are only debug-logged and the previous value is kept.
                JPLog.d(logTag(), "Failed to fetch update information: $ex")
            }
        }
    }
}
