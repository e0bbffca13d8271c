/*
 * Sends a Usercentrics error to the manager's handleLoadFailure and passes no-op callbacks for
 * both outcomes, so the manager deals with the failure and nothing further runs here.
 */
package consent

import com.usercentrics.sdk.errors.UsercentricsError
import dk.jp.common.JPLog

internal class LifecycleErrorHandler(
    private val manager: UsercentricsConsentManager,
    private val error: UsercentricsError,
) {
    suspend fun handle() {
        JPLog.debug("UsercentricsElraTro", "ActivityLifecycleCallbacks before handleError()")
        manager.handleLoadFailure(
            error = error,
            onLoadError = NoOpLifecycleRetryHandler()::runSuspend,
            onLoadCompleted = NoOpLifecycleCancelHandler()::runSuspend,
        )
    }
}
