/*
 * Signs in within a time limit and resumes the waiting coroutine with the tokens, or with null on
 * timeout or failure.
 */
package app.auth

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog
import dk.jp.jpauthmanager.entities.bff.accessManagement.Tokens
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.withTimeoutOrNull

internal class TimedTokensCoroutine(
    private val continuation: CancellableContinuation<Tokens?>,
    private val authManager: AuthManagerBase,
) {
    suspend fun run() {
        val tokens = withTimeoutOrNull(MenuDao.tokenTimeout()) {
            try {
                authManager.suspendSignIn()
            } catch (e: Exception) {
                // Sign-in exceptions are reported to the default Firebase Crashlytics instance and
                // turned into null, so a failed sign-in still resumes the continuation.
                JPLog.logException(Firebase.crashlytics, "OAuthAuthManagerCommon", e, "")
                null
            }
        }
        continuation.resume(tokens)
    }
}
