/*
 * Builds a request body from the current tokens and resumes the waiting coroutine with it, or with
 * null when no tokens are available.
 */
package app.auth

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import okhttp3.RequestBody

internal class RequestBodyCoroutine(
    private val authManager: AuthManagerBase,
    private val continuation: CancellableContinuation<RequestBody?>,
) {
    suspend fun run() {
        val body = authManager.suspendGetTokens()?.let { authManager.accessManagementData.createRequestBody(it) }
        continuation.resume(body)
    }
}
