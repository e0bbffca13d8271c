package stubs

import android.os.Looper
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
}
