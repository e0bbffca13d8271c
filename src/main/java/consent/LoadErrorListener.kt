/*
 * Serves as the callback that receives a Usercentrics error.
 */
package consent

import com.usercentrics.sdk.errors.UsercentricsError
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LoadErrorListener(
    private val scope: CoroutineScope,
    private val manager: UsercentricsConsentManager,
    private val text: Ref.ObjectRef<String>,
    private val continuation: CancellableContinuation<String>,
) : Function1<UsercentricsError, Unit> {
    /**
     * Each call launches a coroutine on Dispatchers.Default in the given scope, so the suspending
     * error handling runs off the calling thread. invoke returns at once, and the continuation is
     * resumed later from inside that coroutine.
     */
    override fun invoke(usercentricsError: UsercentricsError) {
        scope.launch(Dispatchers.Default) {
            LoadErrorHandler(
                manager = manager,
                error = usercentricsError,
                text = text,
                continuation = continuation,
            ).handle()
        }
    }
}
