/*
 * Logs the stored error first, then hands both callbacks to the manager's loadWithRetry. The two
 * calls run one after the other in the same suspend call, so the retry only starts once logging
 * has returned.
 */
package consent

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.usercentrics.sdk.errors.UsercentricsError
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope

/**
 * Reports the Usercentrics error to Crashlytics, then tries loading again.
 */
class CrashlyticsReportCoroutine(
    private val error: UsercentricsError,
    private val manager: UsercentricsConsentManager,
    private val onRetry: suspend () -> Unit,
    private val onRetryFail: suspend () -> Unit
) {
    suspend fun invoke(scope: CoroutineScope) {
        JPLog.logException(
            crashlytics = try {
                // A failure to get Crashlytics becomes null here, so a missing instance does not
                // keep the retry below from running.
                Firebase.crashlytics
            } catch (e: Exception) {
                null
            },
            tag = "UsercentricsElraTro",
            exception = error
        )
        manager.loadWithRetry(onRetry, onRetryFail)
    }
}
