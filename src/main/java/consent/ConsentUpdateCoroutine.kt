/*
 * Runs the observer's update handler once. Any exception it throws is caught and logged through
 * JPLog, so the calling coroutine carries on normally.
 */
package consent

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.android.features.elraTro.ConsentsHaveBeenUpdatedInterface
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope

/**
 * Informs an observer about updated consents; failures are reported to Crashlytics.
 */
class ConsentUpdateCoroutine(
    private val chbui: ConsentsHaveBeenUpdatedInterface,
) {
    suspend fun invoke(scope: CoroutineScope) {
        try {
            chbui.handleConsentUpdate()
        } catch (e: Exception) {
            JPLog.logException(
                crashlytics = try {
                    // Getting the Crashlytics instance can throw too. It is wrapped on its own, so
                    // a failure there passes null to JPLog instead of escaping this catch block.
                    Firebase.crashlytics
                } catch (ex: Exception) {
                    null
                },
                tag = "UsercentricsElraTro",
                exception = e
            )
        }
    }
}
