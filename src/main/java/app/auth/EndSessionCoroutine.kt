/*
 * Ends the auth session through the attached view when a logout URI is set, then fetches access
 * again; with no logout URI or no live view, it reports an error to crash logging instead.
 */
package app.auth

import dk.jp.common.JPLog

internal class EndSessionCoroutine(private val authManager: AuthManagerBase) {
    suspend fun run() {
        if (authManager.logoutUri != null) {
            authManager.accessRefreshing.clear()
            val viewInstance = authManager.viewReference?.get()
            if (viewInstance != null) {
                // With no session the view logout is skipped, but access is still fetched again
                // and the error below is not logged.
                authManager.session?.let { viewInstance.logout(it, authManager.logoutUri) }
                authManager.suspendFetchAccess()
                return
            }
        }
        JPLog.logException(
            authManager.crashlytics, "OAuthAuthManagerCommon", Exception(
            "E/OAuthAuthManagerCommon: Both endSessionUrl and logoutUri are null").fillInStackTrace())
    }
}
