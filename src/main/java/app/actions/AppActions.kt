package app.actions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import app.res.StringResources
import com.google.android.gms.tasks.Task
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.messaging.messaging
import dk.jp.common.JPLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl

/**
 * Forces the activity into portrait orientation and reports failures.
 */
fun AppCompatActivity.setPortraitOrientation() {
    try {
        // Some devices and API levels throw when a fixed orientation is requested, for example for
        // translucent activities, so the failure is logged instead of crashing.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    } catch (e: Exception) {
        JPLog.logException(
            Firebase.crashlytics,
            logTag(),
            e.fillInStackTrace()
        )
    }
}

/**
 * Starts an activity and reports launch failures.
 */
fun AppCompatActivity.startActivitySafely(intent: Intent) {
    try {
        // Typically fails with ActivityNotFoundException when no app handles the intent; the
        // failure is only logged and the caller is not told.
        startActivity(intent)
    } catch (e: Exception) {
        JPLog.logException(
            Firebase.crashlytics,
            logTag(),
            e.fillInStackTrace()
        )
    }
}

/**
 * Sets the screen orientation to follow the user's rotation preference and reports failures.
 *
 * @param fullUser Allows all four orientations when the user has rotation enabled.
 */
fun AppCompatActivity.setOrientationLocked(fullUser: Boolean = false) {
    try {
        requestedOrientation =
            if (fullUser) {
                // FULL_USER allows all four orientations, including upside-down portrait, when the
                // user has rotation enabled.
                ActivityInfo.SCREEN_ORIENTATION_FULL_USER
            } else {
                // USER follows the user's rotation setting but usually excludes upside-down
                // portrait.
                ActivityInfo.SCREEN_ORIENTATION_USER
            }
    } catch (e: Exception) {
        JPLog.logException(
            Firebase.crashlytics,
            logTag(),
            e.fillInStackTrace()
        )
    }
}

/**
 * Fetches the current FCM token for this installation and logs it.
 */
fun AppCompatActivity.fetchFcmToken() {
    Firebase.messaging
        .getToken()
        .addOnSuccessListener { token: String ->
            JPLog.info(logTag(), "FCM token: $token")
        }.addOnFailureListener { e: Exception ->
            JPLog.logException(
                crashlytics = Firebase.crashlytics,
                tag = logTag(),
                exception = e.fillInStackTrace(),
                exceptionContext = "FCM renew token failed",
            )
        }.addOnCanceledListener {
            JPLog.info(
                tag = logTag(),
                message = "FCM renew token canceled",
            )
        }
}

/**
 * Fetches the FCM token, logs it together with the stored notification setting
 * (enabled by default) and subscribes to or unsubscribes from the notification topic accordingly.
 */
fun AppCompatActivity.logFcmTokenAndStatus() {
    val crashlytics: FirebaseCrashlytics = Firebase.crashlytics
    // Preferences and strings are read here on the calling thread, before the asynchronous token
    // request starts.
    val preferences = getDefaultPreferences()
    val notificationKey = getString(StringResources.sharedpreferences_notification_key)
    val firebase_cloud_messages_topic = getString(StringResources.firebase_cloud_messages_topic)
    // A missing preference counts as enabled, so a fresh install subscribes to the topic on first
    // run.
    val notificationsActive: Boolean = preferences.getBoolean(notificationKey, true)
    // Only used in log and exception messages, so the subscribe and unsubscribe paths can be told
    // apart in reports.
    val notificationsType: String = if (notificationsActive) "subscribed" else "unsubscribed"

    // The topic change runs only after a token is obtained; if the token request fails or is
    // canceled, no subscribe or unsubscribe is attempted.
    Firebase.messaging
        .getToken()
        .addOnSuccessListener { fcmID: String ->
            JPLog.info(
                tag = logTag(),
                message =
                    "FCM" +
                        " areNotificationsEnabled: $notificationsActive" +
                        "\nFCM subscribingUnsubscribingString: $notificationsType" +
                        "\nFCM token: $fcmID",
            )

            // The suppression covers a warning that notificationsActive is fixed for this call; it
            // is read once from preferences before the token request.
            @Suppress("KotlinConstantConditions")
            try {
                val topic = firebase_cloud_messages_topic
                val task: Task<Void?> =
                    if (notificationsActive) {
                        Firebase.messaging.subscribeToTopic(topic)
                    } else {
                        Firebase.messaging.unsubscribeFromTopic(topic)
                    }

                // Each listener fires at most once, for whichever outcome the task reaches.
                task
                    .addOnSuccessListener {
                        JPLog.info(
                            tag = logTag(),
                            message = "FCM $notificationsType successfully to $topic",
                        )
                    }.addOnFailureListener { e: Exception ->
                        JPLog.logException(
                            crashlytics = crashlytics,
                            tag = logTag(),
                            exception = e.fillInStackTrace(),
                            exceptionContext = "FCM $notificationsType to $topic failed",
                        )
                    }.addOnCanceledListener {
                        // Cancellation is reported as an exception, unlike fetchFcmToken, so it
                        // shows up in crash reports.
                        JPLog.logException(
                            crashlytics = crashlytics,
                            tag = logTag(),
                            exception = Exception("FCM $notificationsType to $topic canceled").fillInStackTrace(),
                        )
                    }
            } catch (e: Exception) {
                JPLog.logException(
                    crashlytics = crashlytics,
                    tag = logTag(),
                    exception = e.fillInStackTrace(),
                    exceptionContext = "FCM $notificationsType to $firebase_cloud_messages_topic failed",
                )
            }
        }.addOnFailureListener { e: Exception ->
            JPLog.logException(
                crashlytics = crashlytics,
                tag = logTag(),
                exception = e.fillInStackTrace(),
                exceptionContext = "FCM $notificationsType getTask failed to get token",
            )
        }.addOnCanceledListener {
            JPLog.logException(
                crashlytics = crashlytics,
                tag = logTag(),
                exception = Exception("FCM $notificationsType getTask canceled").fillInStackTrace(),
            )
        }
}

/**
 * Copies a link to the clipboard.
 *
 * @param label A user readable label used by the clipboard item.
 * @param url The URL that should be copied.
 * @param onResult Called with whether the copy succeeded.
 */
suspend fun AppCompatActivity.copyToClipboard(
    label: String,
    url: HttpUrl,
    onResult: suspend (copied: Boolean) -> Unit,
) = withContext(Dispatchers.Main) {
    try {
        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newPlainText(label, url.toString()))
        // onResult runs inside the try, so an exception thrown by the callback itself is logged
        // and followed by a second call with false.
        onResult(true)
    } catch (e: Exception) {
        JPLog.logException(
            Firebase.crashlytics,
            logTag(),
            e.fillInStackTrace()
        )
        onResult(false)
    }
}

/**
 * Opens a default email app prefilled with the given subject and body.
 *
 * @param subject The email subject.
 * @param body The email body.
 * @param onResult Called with whether the email app was opened.
 */
suspend fun AppCompatActivity.sendEmail(
    subject: String,
    body: String,
    onResult: suspend (sent: Boolean) -> Unit,
) = withContext(Dispatchers.Main) {
    try {
        // A bare "mailto:" with no recipient makes the email app open with the recipient field
        // empty.
        val uri = "mailto:".toUri()
        val intent =
            Intent(Intent.ACTION_SENDTO, uri).apply {
                putExtra(Intent.EXTRA_SUBJECT, subject)
                putExtra(Intent.EXTRA_TEXT, body)
            }
        // Fails when no email app is installed; callers can check canSendEmail first to hide the
        // option.
        startActivity(intent)
        onResult(true)
    } catch (e: Exception) {
        JPLog.logException(
            Firebase.crashlytics,
            logTag(),
            e.fillInStackTrace()
        )
        onResult(false)
    }
}

/**
 * Returns whether any installed app can handle a generic email intent.
 */
fun AppCompatActivity.canSendEmail(): Boolean =
    canResolveIntent(Intent(Intent.ACTION_SENDTO, "mailto:".toUri()))

/**
 * Opens Messenger link sharing with the given link.
 *
 * @param link The link that should be shared.
 * @param onResult Called with whether Messenger was opened.
 */
suspend fun AppCompatActivity.shareToMessenger(
    link: HttpUrl,
    onResult: suspend (sent: Boolean) -> Unit,
) = withContext(Dispatchers.Main) {
    try {
        // The link is inserted without encoding, so a query string inside it (for example
        // "?a=1&b=2") can split into extra parameters of the share URI.
        val intent = Intent(Intent.ACTION_VIEW, "fb-messenger://share?link=$link".toUri())
        startActivity(intent)
        onResult(true)
    } catch (e: Exception) {
        JPLog.logException(
            Firebase.crashlytics,
            logTag(),
            e.fillInStackTrace()
        )
        onResult(false)
    }
}

/**
 * Returns whether any installed app can handle the Messenger link sharing intent.
 */
fun AppCompatActivity.canShareToMessenger(): Boolean =
    canResolveIntent(Intent(Intent.ACTION_VIEW, "fb-messenger://share?link=".toUri()))

/**
 * Opens a default SMS app prefilled with the given text.
 *
 * @param body The SMS body.
 * @param onResult Called with whether the SMS app was opened.
 */
suspend fun AppCompatActivity.sendSms(
    body: String,
    onResult: suspend (sent: Boolean) -> Unit,
) = withContext(Dispatchers.Main) {
    try {
        // "sms_body" is a plain extra name rather than an Intent constant; SMS apps read the
        // prefilled text from it.
        val intent = Intent(Intent.ACTION_SENDTO, "smsto:".toUri()).apply { putExtra("sms_body", body) }
        startActivity(intent)
        onResult(true)
    } catch (e: Exception) {
        JPLog.logException(
            Firebase.crashlytics,
            logTag(),
            e.fillInStackTrace()
        )
        onResult(false)
    }
}

/**
 * Returns whether any installed app can handle a generic SMS intent.
 */
fun AppCompatActivity.canSendSms(): Boolean =
    canResolveIntent(Intent(Intent.ACTION_SENDTO, "smsto:".toUri()))

// Treats a failing lookup as resolvable.
private fun AppCompatActivity.canResolveIntent(intent: Intent): Boolean =
    try {
        // MATCH_ALL makes the lookup also consider activities that are not marked as default, so a
        // handler is found even when no default app is set.
        intent.resolveActivityInfo(packageManager, PackageManager.MATCH_ALL) != null
    } catch (e: Exception) {
        // A failing lookup returns true so the option stays visible; the matching send function
        // still catches launch failures and reports false.
        true
    }
