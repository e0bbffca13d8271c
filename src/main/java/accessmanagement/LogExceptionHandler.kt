/*
 * Sends each non-null throwable to Crashlytics through JPLog under the AccessManagement tag and
 * ignores null.
 */
package accessmanagement

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.common.JPLog

internal object LogExceptionHandler : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
        if (error != null) {
            JPLog.logException(Firebase.crashlytics, "AccessManagement", error.fillInStackTrace())
        }
    }
}
