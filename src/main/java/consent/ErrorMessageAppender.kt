/*
 * Appends the load error's message under a failure heading to the shared text and resumes the
 * waiting coroutine with the whole text, so the caller still gets any report gathered earlier.
 */
package consent

import com.usercentrics.sdk.errors.UsercentricsError
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

internal class ErrorMessageAppender(
    private val text: Ref.ObjectRef<String>,
    private val error: UsercentricsError,
    private val continuation: CancellableContinuation<String>,
) {
    suspend fun runSuspend() {
        val message = error.message
        text.element = "${text.element}\n\nFailed to load Usercentrics: $message"
        continuation.resumeWith(Result.success(text.element))
    }
}
