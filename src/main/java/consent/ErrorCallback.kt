/*
 * Acts as the error callback of a Usercentrics load. Each error launches a coroutine that asks the
 * manager to handle the failure. Only the onLoadError path resumes the waiting continuation, and
 * it resumes it with two empty lists; onLoadCompleted leaves the continuation alone.
 */
package consent

import com.usercentrics.sdk.errors.UsercentricsError
import com.usercentrics.sdk.v2.settings.data.UsercentricsService
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Handles a Usercentrics loading error; resumes with empty consent data when the retry fails.
 */
class ErrorCallback(
    private val scope: CoroutineScope,
    private val manager: UsercentricsConsentManager,
    private val continuation: CancellableContinuation<Pair<List<*>, List<UsercentricsService>>>
) : (UsercentricsError) -> Unit {
    override fun invoke(usercentricsError: UsercentricsError) {
        // launch returns at once, so the SDK's callback does not wait while the manager handles
        // the failure on Dispatchers.Default.
        scope.launch(Dispatchers.Default) {
            manager.handleLoadFailure(
                usercentricsError,
                onLoadError = {
                    continuation.resume(Pair(emptyList<Any?>(), emptyList()))
                },
                onLoadCompleted = { }
            )
        }
    }
}
