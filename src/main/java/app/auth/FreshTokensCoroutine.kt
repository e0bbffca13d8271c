/*
 * Starts a fresh-token request and leaves it to FreshTokenCallback to resume the waiting
 * coroutine, so run can return before any tokens arrive.
 */
package app.auth

import dk.jp.common.JPLog
import dk.jp.common.NetworkConnectivityMonitor
import dk.jp.jpauthmanager.entities.bff.accessManagement.Tokens
import kotlinx.coroutines.CancellableContinuation

internal class FreshTokensCoroutine(
    private val authManager: AuthManagerBase,
    private val continuation: CancellableContinuation<Tokens?>,
) {
    suspend fun run() {
        JPLog.debug("ACCESS_MANAGEMENT_LOG", "getFreshTokens() initiating.")
        // Network connectivity when the request starts decides whether a failed request is
        // reported to crash logging.
        val refresh =
            NetworkConnectivityMonitor.isConnected()
        val performActionWithFreshTokens = FreshTokenCallback(refresh, authManager, continuation)

        authManager.accessRefreshing.current().performActionWithFreshTokens(
            authManager.authState,
            performActionWithFreshTokens
        )
    }
}
