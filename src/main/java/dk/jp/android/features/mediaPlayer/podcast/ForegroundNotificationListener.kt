/*
 * Keeps the podcast service in the foreground while its player notification is ongoing, and leaves
 * foreground state when it is not.
 */
package dk.jp.android.features.mediaPlayer.podcast

import android.app.Notification
import android.app.Service
import android.os.Build
import com.google.android.exoplayer2.ui.PlayerNotificationManager

class ForegroundNotificationListener(
    val service: PodcastService
) : PlayerNotificationManager.NotificationListener {

    override fun onNotificationPosted(
        notificationId: Int,
        notification: Notification,
        ongoing: Boolean
    ) {
        // When the notification is not ongoing, foreground ends but the notification stays shown,
        // because both branches detach it instead of removing it.
        if (ongoing) {
            service.startForeground(notificationId, notification)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                service.stopForeground(Service.STOP_FOREGROUND_DETACH)
            } else {
                // Before API 33 only the deprecated boolean form exists, and false keeps the
                // notification.
                @Suppress("DEPRECATION")
                service.stopForeground(false)
            }
        }
    }
}
