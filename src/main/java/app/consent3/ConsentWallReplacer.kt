package app.consent3

import text.ColorAndHostParser
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.remoteconfig.get
import dk.jp.common.JPLog
import app.actions.logTag
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import remoteconfig.FirebaseServices

/**
 * Class responsible for managing and fetching the Cookie Wall Replacement configuration
 */
class ConsentWallReplacer(private val firebaseProvider: FirebaseServices)
{
    companion object

    /**
     * Internal Flow used to manage the Cookie Wall Replacement
     */
    private val cookieWallState = MutableStateFlow<String?>(null)

    /**
     * Tries to fetch the latest Cookie Wall Replacement configuration from the Firebase Remote Config server. If it fails, the error is logged.
     *
     * <p>If the Cookie Wall Replacement is disabled the value is cleared. If the new value is the same as the current one nothing is done.
     */
    fun refreshCookieWall()
    {
        // Each call starts a new unscoped coroutine, so several refreshes can run at once and
        // nothing cancels them.
        CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.IO) {
            try {
                // The wall is shown only when "cookie_wall_kill" is true; it reads the currently
                // activated Remote Config values and never fetches them itself.
                val isEnabled = firebaseProvider.remoteConfig["cookie_wall_kill"].asBoolean()
                val rawHtml = firebaseProvider.remoteConfig["cookie_html"].asString()
                val decodedHtml = ColorAndHostParser.decode(rawHtml)
                // When the flag is false the state becomes null, so getCurrentCookieWall reports
                // no replacement even when HTML is configured.
                val decodedCookieWallReplacement = if (isEnabled) decodedHtml else null

                // StateFlow already drops equal values, so this check only saves a suspension
                // point; an unchanged config emits nothing.
                if (decodedCookieWallReplacement != cookieWallState.value)
                    cookieWallState.emit(decodedCookieWallReplacement)
            }
            catch (ex : Exception) {
                // Any failure, including one thrown by decode, leaves the previous value in place
                // and is reported to Crashlytics.
                JPLog.e(Firebase.crashlytics, logTag(), ex, "Failed to fetch Cookie Wall Replacement: ${ex}")
            }
        }
    }

    /**
     * Returns the current Cookie Wall Replacement configuration. If it is not currently set returns null.
     *
     * @return The current Cookie Wall Replacement configuration or null if it is not currently set
     */
    fun getCurrentCookieWall(): String? {
        return cookieWallState.value
    }
}
