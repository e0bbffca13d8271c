/*
 * Sends a logout request. On HTTP 200 it clears the refresh state and stored user info and then
 * fetches access again; any other status refreshes the tokens instead.
 */
package app.auth

import app.network.HttpClients
import dk.jp.common.JPLog
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.closeQuietly

internal class LogoutRequestCoroutine(
    private val request: Request,
    private val authManager: AuthManagerBase,
) {
    suspend fun run() {
        var response: Response? = null
        try {
            response = HttpClients.client().newCall(request).execute()
            // Only exactly 200 counts as success, so a 204 response takes the token-refresh
            // branch.
            if (response.code == 200) {
                authManager.accessRefreshing.clear()
                authManager.userInfoStore.clear()
                authManager.suspendFetchAccess()
            } else {
                authManager.suspendRefreshTokens()
            }
        } catch (e1: Exception) {
            // Failures are logged and not rethrown, and the finally block still closes any
            // response that was received.
            JPLog.logException(authManager.crashlytics, "OAuthAuthManagerCommon", e1.fillInStackTrace())
        } finally {
            if (response != null) {
                response.closeQuietly()
            }
        }
    }
}
