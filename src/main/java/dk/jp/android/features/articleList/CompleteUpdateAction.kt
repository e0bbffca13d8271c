package dk.jp.android.features.articleList

import com.google.android.play.core.ktx.requestCompleteUpdate
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope

/**
 * Completes the inApp update process.
 *
 * Requests completion of the downloaded update and unregisters the install state listener.
 *
 * @property activity Used to access the app update manager and logging.
 */
class CompleteUpdateAction(private val activity: ArticleListActivity) :
    suspend (CoroutineScope) -> Unit {
    /**
     * Completes app update flow
     */
    override suspend fun invoke(scope: CoroutineScope) {
        with(activity) {
            try {
                // The listener is unregistered only if the completion request returns without
                // throwing.
                appUpdateManager.requestCompleteUpdate()
                appUpdateManager.unregisterListener(installStateListener)
            } catch (e: Exception) {
                // Failures are reported under a fixed in-app tag rather than the activity's log
                // tag.
                JPLog.logException(crashlytics, "INAPP_LOG_TAG", e.fillInStackTrace())
            }
            // Runs whether or not completion succeeded, so the update snackbar is always hidden.
            shortDelayDispatcher.value = false
        }
    }
}
