/*
 * Fetches the current tokens and resumes the waiting coroutine with them, including null; if the
 * fetch throws, the coroutine is left unresumed.
 */
package app.auth

import dk.jp.jpauthmanager.entities.bff.accessManagement.Tokens
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class TokensCoroutine(
    private val authManager: AuthManagerBase,
    private val continuation: CancellableContinuation<Tokens?>,
) {
    suspend fun run() {
        val tokens = authManager.suspendGetTokens()
        continuation.resume(tokens)
    }
}
