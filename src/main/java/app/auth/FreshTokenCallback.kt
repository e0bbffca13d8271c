/*
 * Receives the result of a fresh-token request and passes it to a waiting coroutine. An error
 * resumes the coroutine with null, and a success resumes it with the ID and access tokens. An
 * error with code 2002 also starts the redirect flow in the browser-session scope.
 */
package app.auth

import dk.jp.common.JPLog
import dk.jp.jpauthmanager.entities.bff.accessManagement.Tokens
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException

internal class FreshTokenCallback(
    private val refresh: Boolean,
    private val authManager: AuthManagerBase,
    private val continuation: CancellableContinuation<Tokens?>
) : AuthState.AuthStateAction {
    override fun execute(
        accessToken: String?,
        idToken: String?,
        authorizationException: AuthorizationException?
    ) {
        JPLog.debug(
            "ACCESS_MANAGEMENT_LOG",
            "performActionWithFreshTokens(authorizationService)\n" +
                    "authorizationException: $authorizationException.")
        // Exceptions go to crash logging only when refresh is true, which the creating coroutine
        // sets from network connectivity, so failures while offline are only debug-logged.
        if (authorizationException != null) {
            if (refresh) {
                JPLog.logException(authManager.crashlytics,"OAuthAuthManagerCommon",
                    authorizationException.fillInStackTrace())
            }

            // 2002: invalid_grant token error
            if (authorizationException.code == 2002){
                // The redirect runs as a separate job on the IO dispatcher, and the continuation
                // is resumed with null below without waiting for it.
                authManager.browserSession.launch(Dispatchers.IO) {
                    authManager.redirectUri()
                }
            }

            JPLog.debug(
                "ACCESS_MANAGEMENT_LOG",
                "performActionWithFreshTokens(authorizationService)\n" +
                        "exception: $authorizationException\n" +
                        "resume."
            )
            continuation.resume(null)
        } else {
            // Tokens are logged only as present or absent: a non-null token prints as <redacted>
            // and a null one as null.
            JPLog.debug(
                "ACCESS_MANAGEMENT_LOG",
                "performActionWithFreshTokens(authorizationService)\n" +
                        "idToken: ${idToken?.let { "<redacted>" }},\n" +
                        "accessToken: ${accessToken?.let { "<redacted>" }}\n" +
                        "resume."
            )
            continuation.resume(
                Tokens(
                    idToken,
                    accessToken
                )
            )
        }
    }
}
