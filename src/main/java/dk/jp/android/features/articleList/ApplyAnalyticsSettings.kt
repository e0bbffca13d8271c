/*
 * Pushes four boolean switches to Firebase Performance Monitoring, Firebase Analytics and the
 * activity's jpTracking object when invoked as a suspending function. Any exception thrown while
 * applying them is caught and logged to Crashlytics rather than propagated.
 */
package dk.jp.android.features.articleList

import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.firebase.perf.performance
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.actions.logTag

class ApplyAnalyticsSettings(
    private val performanceEnabled: Boolean,
    private val analyticsEnabled: Boolean,
    private val activity: ArticleListActivity,
    private val firstEnabled: Boolean,
    private val secondEnabled: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // All four settings share one try block, so a throw at any step leaves the settings after
        // it unapplied.
        try {
            Firebase.performance.isPerformanceCollectionEnabled = performanceEnabled
            Firebase.analytics.setAnalyticsCollectionEnabled(analyticsEnabled)

            activity.jpTracking.isRunning = firstEnabled
            activity.jpTracking.setGemiusCookies(secondEnabled)
        } catch( e: Exception ) {
            // Logging runs on the IO dispatcher. The scope argument is never used.
            withContext(Dispatchers.IO) {
                JPLog.logException(activity.crashlytics, activity.logTag(), e.fillInStackTrace())
            }
        }

    }
}
