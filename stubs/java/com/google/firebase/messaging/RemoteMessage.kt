// Stand-in for Firebase Cloud Messaging (not served here): a received push message with its data and optional notification.
package com.google.firebase.messaging

class RemoteMessage(
    val data: Map<String, String>,
    val notification: Notification? = null,
    val ttl: Int = 0,
    val sentTime: Long = 0L,
) {
    class Notification(val title: String?, val body: String?)
}
