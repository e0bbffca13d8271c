/*
 * Wraps the auth manager's suspending sign-out as a runnable coroutine step.
 */
package app.auth

internal class SignOutCoroutine2(private val authManager: AuthManagerBase) {
    suspend fun run() {
        authManager.suspendSignOut()
    }
}
