/*
 * Acts as the ready callback of a Usercentrics load. It logs a debug line, then resumes the
 * waiting continuation from a coroutine on Dispatchers.Default. The result is two empty lists
 * whatever status is passed in.
 */
package consent

import com.usercentrics.sdk.UsercentricsReadyStatus
import com.usercentrics.sdk.v2.settings.data.UsercentricsService
import dk.jp.common.JPLog
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReadyStatusCallback(
    private val scope: CoroutineScope,
    private val continuation: CancellableContinuation<Pair<List<*>, List<UsercentricsService>>>
) : (UsercentricsReadyStatus) -> Unit {
    override fun invoke(it: UsercentricsReadyStatus) {
        JPLog.debug(
            "UsercentricsElraTro",
            "getUsercentricsConsentData() before launch(Dispatchers.Default)"
        )
        scope.launch(Dispatchers.Default) {
            // Resuming the same continuation twice throws, so this callback must fire at most once
            // per continuation.
            continuation.resume(Pair(emptyList<Any?>(), emptyList()))
        }
    }
}
