package app.actions

import android.content.Intent
import androidx.fragment.app.Fragment
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.common.JPLog

/**
 * Find the ArticleListActivity from a Fragment's activity.
 */
fun Fragment.findArticleListActivity(): ArticleListActivity? {
    // Null when the fragment is detached or hosted by a different activity.
    return activity as? ArticleListActivity
}

/**
 * Get the simple class name for logging.
 */
internal val Fragment.simpleClassName
    get() = this::class.java.simpleName

/**
 * Start activity safely from Fragment.
 */
internal fun Fragment.startActivitySafely(intent: Intent) {
    // Every exception, including a missing handler activity, is logged and swallowed with no user
    // feedback.
    try {
        startActivity(intent)
    } catch (e: Exception) {
        JPLog.logException(Firebase.crashlytics, simpleClassName, e.fillInStackTrace())
    }
}
