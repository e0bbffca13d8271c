package dk.jp.android.notify

import android.app.NotificationManager
import android.content.Context
import app.res.StringResources
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A push message shows a notification whose tap opens the article screen with the article's extras. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FCMMessageServiceTest {
    @Test
    fun aMessageShowsANotificationThatOpensItsArticle() {
        val service = Robolectric.buildService(FCMMessageService::class.java).create().get()
        val idKey = service.getString(StringResources.firebase_cloud_messages_key_id)
        val urlKey = service.getString(StringResources.firebase_cloud_messages_key_url)
        val messageKey = service.getString(StringResources.firebase_cloud_messages_key_message)

        service.onMessageReceived(
            RemoteMessage(
                mapOf(idKey to "123456", urlKey to "https://localhost/artikel/123456", messageKey to "Nyt fra byrådet"),
                RemoteMessage.Notification("<b>Byrådet</b> har besluttet", null),
            )
        )

        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).getNotification(123456)
        assertNotNull(notification)
        assertEquals("Byrådet har besluttet", notification.extras.getCharSequence("android.title").toString())
        assertEquals("Nyt fra byrådet", notification.extras.getCharSequence("android.text").toString())
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals("dk.jp.android.features.articleList.ArticleListActivity", tap.component?.className)
        assertEquals("123456", tap.getStringExtra(idKey))
        assertEquals("https://localhost/artikel/123456", tap.getStringExtra(urlKey))
    }
}
