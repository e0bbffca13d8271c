/*
 * Builds fixed Usercentrics options, then starts a coroutine on Dispatchers.IO that initializes
 * the SDK and asks the manager to fetch and store consents. invoke returns as soon as the
 * coroutine is launched, before initialization has finished.
 */
package consent

import android.content.Context
import com.usercentrics.sdk.Usercentrics
import com.usercentrics.sdk.UsercentricsOptions
import dk.jp.common.JPLog
import com.usercentrics.sdk.UsercentricsLoggerLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Initializes the Usercentrics SDK and then refreshes the user's consents.
 */
class InitLaunchCoroutine(
    private val context: Context,
    private val manager: UsercentricsConsentManager,
) {
    suspend fun invoke(scope: CoroutineScope) {
        val usercentricsOptions = UsercentricsOptions("YOUR_USERCENTRICS_SETTINGS_ID").apply {
            // The default language is Danish, and SDK logging is turned off.
            defaultLanguage = "da"
            loggerLevel = UsercentricsLoggerLevel.NONE
        }
        // Dispatchers.IO keeps the initialize call off the caller's thread.
        scope.launch(Dispatchers.IO) {
            JPLog.debug(
                "UsercentricsElraTro",
                "before Usercentrics.initialize(applicationContext, usercentricsOptions)"
            )
            Usercentrics.initialize(context, usercentricsOptions)
            JPLog.debug(
                "UsercentricsElraTro",
                "initUsercentrics before updateUserConsentsAndInformObserversForConsentsHaveBeenUpdatedSuspend()"
            )
            // This runs only after initialize has returned inside the same coroutine, so the fetch
            // never starts before the SDK is set up.
            manager.fetchAndStoreConsentsAsync()
        }
    }
}
