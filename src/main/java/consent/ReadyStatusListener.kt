/*
 * Serves as the callback run when the SDK reports a ready status; the status value itself is never
 * read.
 */
package consent

import com.usercentrics.sdk.UsercentricsReadyStatus
import dk.jp.common.JPLog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ReadyStatusListener(
    private val scope: CoroutineScope,
    private val continuation: CancellableContinuation<String>,
    private val text: Ref.ObjectRef<String>,
    private val manager: UsercentricsConsentManager,
) : Function1<UsercentricsReadyStatus, Unit> {
    override fun invoke(status: UsercentricsReadyStatus) {
        JPLog.debug("UsercentricsElraTro", "getGDPRConsentString() before launch(Dispatchers.Main)")
        // The report is built on Dispatchers.Main, and invoke returns before building finishes;
        // the continuation is resumed only from inside this coroutine.
        scope.launch(Dispatchers.Main) {
            ConsentStringBuilder(
                continuation = continuation,
                text = text,
                manager = manager,
            ).build()
        }
    }
}
