/*
 * Reads the current consents and the CMP service list from the Usercentrics instance and resumes a
 * waiting coroutine with both as one pair. Any exception is logged to Crashlytics under the same
 * tag, and the coroutine is then resumed with two empty lists, so the caller gets a success result
 * either way and must treat empty lists as the failure signal.
 */
package consent

import com.usercentrics.sdk.Usercentrics
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.usercentrics.sdk.UsercentricsServiceConsent
import com.usercentrics.sdk.v2.settings.data.UsercentricsService
import dk.jp.common.JPLog
import kotlinx.coroutines.CancellableContinuation

internal class ConsentDataFetcher(
    private val continuation: CancellableContinuation<Pair<List<UsercentricsServiceConsent>, List<UsercentricsService>>>,
) {
    fun fetch() {
        try {
            // Getting the instance sits in the outer try, so a failure to obtain it also ends in
            // the empty-list result.
            val presenter = Usercentrics.instance
            try {
                val consents = presenter.getConsents()
                val services = presenter.getCMPData().services
                continuation.resumeWith(Result.success(Pair(consents, services)))
                JPLog.debug("UsercentricsElraTro", "getUsercentricsConsentData() done")
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, "UsercentricsElraTro", e)
                continuation.resumeWith(Result.success(Pair(emptyList(), emptyList())))
            }
        } catch (e: Exception) {
            JPLog.logException(Firebase.crashlytics, "UsercentricsElraTro", e)
            continuation.resumeWith(Result.success(Pair(emptyList(), emptyList())))
        }
    }
}
