/*
 * Turns each incoming cloud message into a high-priority system notification that opens the
 * article list screen. onMessageReceived reads the body, article id and url from the data payload,
 * using keys taken from string resources. It falls back to the notification payload for the body
 * and title, and stores those values as Crashlytics custom keys. It then builds the notification
 * and a pending intent that carries the id and url, creates the channel on API 26 and up, and
 * posts the notification. Any exception along the way is logged and that message shows nothing.
 */
package dk.jp.android.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import text.ColorAndHostParser
import app.res.DrawableResources
import app.res.StringResources
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dk.jp.common.JPLog

class FCMMessageService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val crashlytics = Firebase.crashlytics
        try {
            val notificationManager = NotificationManagerCompat.from(applicationContext)
            // When the user has turned notifications off for the app, the message is dropped
            // before any Crashlytics keys are set.
            if (!notificationManager.areNotificationsEnabled()) {
                return
            }
            // The same resource strings serve three purposes: keys into the data map, intent extra
            // names and Crashlytics key names.
            val messageKey = getString(StringResources.firebase_cloud_messages_key_message)
            val articleIdKey = getString(StringResources.firebase_cloud_messages_key_id)
            val urlKey = getString(StringResources.firebase_cloud_messages_key_url)

            // Allow for all messages not to have a body, sometimes the notification is all we need...
            var messageBody = remoteMessage.data[messageKey]
            val (id, url) = Pair(
                    remoteMessage.data[articleIdKey],
                    remoteMessage.data[urlKey])

            // ttl is in seconds, and setTimeoutAfter takes milliseconds, so a ttl of 3600 becomes
            // 3,600,000. On an exception, timeout is null and no timeout is set.
            val timeout = try {
                remoteMessage.ttl
                        .times(1000L)
            } catch (e: Exception) {
                JPLog.logException(crashlytics, "FCMessageService", e.fillInStackTrace(), "")
                null
            }
            var title: String
            // The data-payload body wins. The notification body is used only when the data map has
            // no entry, and the result may still be null.
            messageBody = messageBody ?: remoteMessage.notification?.body
            // These keys are set before anything is built, so a later exception report carries
            // this message's id, url and body. Missing values are stored as empty strings.
            crashlytics.setCustomKey(articleIdKey, id ?: "")
            crashlytics.setCustomKey(urlKey, url ?: "")
            crashlytics.setCustomKey(messageKey, messageBody ?: "")

            // The notification-payload title is passed through ColorAndHostParser.cleanTitle.
            // Without a title, the app name is used.
            title = remoteMessage.notification?.title
                    ?.let {ColorAndHostParser.cleanTitle(it)}
                    ?: getString(StringResources.app_name)

            val notificationBuilder = NotificationCompat.Builder(
                    this,
                    "NOTIFICATION_CHANNEL_COMMON")
                    .setSmallIcon(
                            DrawableResources.ic_logo_simple_notification,
                            100)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentText(messageBody)
                    .apply {
                        // The timestamp is shown only for a positive sentTime, so a zero sent time
                        // shows none.
                        setWhen(remoteMessage.sentTime)
                                .setShowWhen(remoteMessage.sentTime > 0)
                        if (timeout != null)
                            this.setTimeoutAfter(timeout)
                    }

            // A numeric article id becomes the notification id, so a later push for the same
            // article replaces the earlier one. A non-numeric id such as "abc" is logged. Like a
            // missing id, it falls back to the current time truncated to Int, so each such message
            // gets its own notification.
            val notId = id?.let {
                try {
                    id.toInt()
                } catch (e: NumberFormatException) {
                    JPLog.logException(crashlytics, "FCMessageService", e.fillInStackTrace(), "")
                    null
                }
            } ?: System.currentTimeMillis().toInt()
            // The article screen is named by class name, as the manifest names it.
            val intent = Intent().setClassName(this, "dk.jp.android.features.articleList.ArticleListActivity")
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // The extras reuse the payload key names, so the opened activity reads them under
            // those names.
            id?.let {
                intent.putExtra(
                        articleIdKey,
                        it)
            }
            url?.let {
                intent.putExtra(
                        urlKey,
                        it)
            }
            // notId is the request code, so each notification gets its own PendingIntent.
            // FLAG_UPDATE_CURRENT swaps in the new extras when an id repeats, and FLAG_IMMUTABLE
            // stops the sender filling in the intent.
            val pendingIntent =
                    PendingIntent.getActivity(this, notId, intent, PendingIntent.FLAG_UPDATE_CURRENT or
                            PendingIntent.FLAG_IMMUTABLE)
            notificationBuilder.setContentIntent(pendingIntent)
            try {
                notificationManager.deleteNotificationChannel("notification_channel_common")
            } catch (e: Exception) {
                JPLog.logException(crashlytics, "FCMessageService", e.fillInStackTrace())
            }
            // Channels exist only from API 26. Creating a channel whose id already exists does not
            // change its importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                        "NOTIFICATION_CHANNEL_COMMON",
                        getString(StringResources.notification_channel_common_name),
                        NotificationManager.IMPORTANCE_HIGH)
                channel.enableVibration(true)
                channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                notificationManager.createNotificationChannel(channel)
            }
            // Posting with an existing notId replaces that notification.
            notificationManager.notify(notId, notificationBuilder.build())
        } catch (e: Exception) {
            JPLog.logException(crashlytics, "FCMessageService", e.fillInStackTrace())
        }
    }

    /**
     * The token is only logged; nothing here sends it to a server.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        JPLog.debug("FCMessageService", "Got a new Token: $token")
    }
}
