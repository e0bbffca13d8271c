/*
 * Sends a load error to the manager's handleLoadFailure. Its onLoadError callback appends the
 * error message and resumes the waiting coroutine with the text. Its onLoadCompleted callback does
 * nothing, so on that path this handler does not resume the continuation.
 */
package consent

import com.usercentrics.sdk.errors.UsercentricsError
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

internal class LoadErrorHandler(
    private val manager: UsercentricsConsentManager,
    private val error: UsercentricsError,
    private val text: Ref.ObjectRef<String>,
    private val continuation: CancellableContinuation<String>,
) {
    suspend fun handle() {
        manager.handleLoadFailure(
            error = error,
            onLoadError = ErrorMessageAppender(
                text = text,
                error = error,
                continuation = continuation,
            )::runSuspend,
            onLoadCompleted = NoOpLoadErrorHandler()::runSuspend,
        )
    }
}
