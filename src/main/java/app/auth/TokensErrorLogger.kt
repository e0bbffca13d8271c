/*
 * Sends a non-null throwable to crash logging under the OAuthAuthManagerCommon tag and ignores
 * null.
 */
package app.auth

import dk.jp.common.JPLog

class TokensErrorLogger(private val authManager: AuthManagerBase): (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        throwable?.let {
            JPLog.logException(authManager.crashlytics,"OAuthAuthManagerCommon",
                it.fillInStackTrace())
        }
    }
}
