/*
 * Tests a push message from delivery to tap. The test creates the service and hands it a
 * RemoteMessage built with the data keys the app reads from its resources. It checks the
 * notification posted under the message's id. It then starts ArticleListActivity with the
 * notification's tap intent. It waits for article 10103 to open and lets the start's sync run on.
 * It asserts that the article is still the current screen.
 */
package dk.jp.android.notify

import android.app.NotificationManager
import android.content.Context
import app.res.StringResources
import com.google.firebase.messaging.RemoteMessage
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.articleView.ArticleViewFragment
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

/** A push message shows a notification; its tap starts the main screen, which opens the article and keeps it. */
@RunWith(RobolectricTestRunner::class)
class FCMMessageServiceTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStandIns() = StandIns.start()
    }

    @Test
    fun aMessageShowsANotificationWhoseTapOpensItsArticle() {
        val service = Robolectric.buildService(FCMMessageService::class.java).create().get()
        // The keys come from resources, so the test uses the same keys as the service.
        val idKey = service.getString(StringResources.firebase_cloud_messages_key_id)
        val urlKey = service.getString(StringResources.firebase_cloud_messages_key_url)
        val messageKey = service.getString(StringResources.firebase_cloud_messages_key_message)

        // Data: id 10103, the article's URL and the message text. The notification title carries
        // HTML bold tags.
        service.onMessageReceived(
            RemoteMessage(
                mapOf(idKey to "10103", urlKey to "https://localhost/indland/ECE10103.ece", messageKey to "Nyt fra byrådet"),
                RemoteMessage.Notification("<b>Byrådet</b> har besluttet", null),
            )
        )

        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification is posted under the id 10103 taken from the message data.
        val notification = shadowOf(manager).getNotification(10103)
        // The title is shown without its <b> tags, and the text comes from the message key.
        assertEquals("Byrådet har besluttet", notification.extras.getCharSequence("android.title").toString())
        assertEquals("Nyt fra byrådet", notification.extras.getCharSequence("android.text").toString())

        // savedIntent is the Intent inside the notification's PendingIntent, which is what a tap
        // would send.
        val tap = shadowOf(notification.contentIntent).savedIntent
        val activity = Robolectric.buildActivity(ArticleListActivity::class.java, tap).setup().get()
        fun shown() = (activity.currentFragment as? ArticleViewFragment)?.articleId
        // Waits up to 10 s for ArticleViewFragment 10103 to become the current fragment.
        StandIns.runFor(10_000) { shown() == "10103" }
        // the start's sync runs to its end; the article stays on top of it
        StandIns.runFor(8_000)
        assertEquals("10103", shown())
    }
}
