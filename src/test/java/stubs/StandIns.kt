package stubs

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import android.os.Parcel
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import dk.jp.android.features.roomStorage.JPRoomDatabase
import dk.jp.common.entities.podcast.AbstractPodcastEpisode
import java.util.Date
import org.robolectric.RuntimeEnvironment
import java.net.ServerSocket
import org.robolectric.Shadows.shadowOf
import signin.SignInServer
import stubs.server.AudioServer
import stubs.server.ContentServer

/**
 * The stand-ins as StartApp starts them, once per test JVM (the app reads the sign-in address once, in
 * BuildConfig), and the main-looper loop the screen tests share.
 */
object StandIns {
    val content: ContentServer = ContentServer(ContentServer.defaultData(), 0).start()
    val audio: AudioServer = AudioServer().start()
    val collector = LocalServer()
    val signIn: SignInServer

    init {
        val port = ServerSocket(0).use { it.localPort }
        signIn = SignInServer(port).start()
        System.setProperty("signin.url", "http://localhost:$port")
    }

    /** Points the app's settings at the stand-ins (again, where a test class pointed one elsewhere). */
    fun start() {
        System.setProperty("bff.url", content.url())
        System.setProperty("firebase.remoteconfig.url", content.remoteConfigUrl())
        System.setProperty("usercentrics.settings.url", content.usercentricsUrl())
        System.setProperty("audio.host", audio.url)
        System.setProperty("snowplow.collector", collector.url)
        System.setProperty("gemius.hitcollector", collector.url)
        forgetCachedContent()
    }

    /**
     * Gives the next start a new, empty Room database. The app keeps one per process (JPRoomDatabase.INSTANCE):
     * what an earlier class cached from another server (its URLs, its lastModified) would be read in place of this
     * stand-in's, and a sync an earlier class started can still land in it, so emptying it is not enough. The old
     * one is left to whatever still writes to it.
     */
    fun forgetCachedContent() {
        JPRoomDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper for [millis] or until [done]; true when done. */
    fun runFor(millis: Long, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** Taps [view] as a finger does: the touch goes to whatever lies on top at its centre. */
    fun tap(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, it, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A browser on the device, so AppAuth can open the sign-in page (a held discovery answer goes out now). */
    fun installBrowser() {
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = browser.packageName
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature("0102030405"))
        })
        pm.addActivityIfNotPresent(browser)
        pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
            addDataScheme("https")
        })
        signIn.releaseDiscovery()
    }

    /** An article's podcast episode, as the article list hands it to the service. */
    class Episode(private val audioUrl: String, private val duration: Long, private val title: String = "Afsnit 7") : AbstractPodcastEpisode() {
        override fun getId() = "7"
        override fun getTitle() = title
        override fun getImageUrl() = ""
        override fun getAudioUrl() = audioUrl
        override fun getPublishedDate() = Date(0L)
        override fun getDuration() = duration
        override fun getDescription() = "Om ugen"
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) = Unit
    }
}
