/*
 * Starts the app's launcher activity under Robolectric the way a device launcher would, and saves
 * a PNG of the first screen. A @BeforeClass step puts local server URLs into system properties
 * before the test body reads them. The single test then builds the launch intent from the start.*
 * properties, reports the default network, and runs the main looper until the deadline. Last, it
 * draws the decor view into a bitmap. The companion's collector is shared state: it is set only
 * when that step started one, and it is read at the end to list the requests it recorded.
 */
package dk.jp.android

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.io.FileOutputStream
import java.net.ServerSocket
import signin.SignInServer
import stubs.LocalServer
import stubs.server.ContentServer

/**
 * The start command (see README): does the host's part only. Robolectric has already created the
 * manifest's Application (after the stand-ins below are started: the content server, which also serves
 * the Remote Config document and the consent settings, the sign-in server and a collector for
 * Snowplow and Gemius (-Dsnowplow.collector, -Dgemius.hitcollector), on free ports of this
 * machine, unless -Dbff.url / -Dsignin.url name running ones);
 * this starts the manifest's launcher activity, as Android does, with an
 * optional deep link (-Dstart.uri=...) or extras (-Dstart.extras=key=value,key=value), lets it run for
 * -Dstart.millis (default 3000) and writes what it shows to -Dstart.png (default target/start.png).
 * -Dstart.consent=accept taps the consent banner's accept button once it shows (as a user would);
 * -Dstart.qualifiers=... sets the device (e.g. h1200dp for a taller screen).
 * The host's WebView reports its page loads (stubs.PageLoadingWebView), so a start in web mode
 * (-Darticles.webview=true) settles.
 * Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = [stubs.PageLoadingWebView::class])
class StartApp {

    companion object {
        /**
         * Non-null only when startStandIns created the collector itself. When -Dsnowplow.collector
         * names another one, this stays null and the final summary line is skipped.
         */
        private var collector: LocalServer? = null

        @JvmStatic
        @BeforeClass
        fun startStandIns() {
            // Each property is set only when absent, so a value given on the command line wins and
            // that server is not started. Port 0 lets the OS pick a free port, and url() reports
            // the one chosen.
            if (System.getProperty("bff.url") == null) {
                System.setProperty("bff.url", ContentServer(ContentServer.defaultData(), 0).start().url())
            }
            if (System.getProperty("audio.host") == null) {
                System.setProperty("audio.host", stubs.server.AudioServer().start().url)
            }
            // The content stand-in also serves the Remote Config document and the consent settings.
            val bff = System.getProperty("bff.url").trimEnd('/')
            if (System.getProperty("firebase.remoteconfig.url") == null) System.setProperty("firebase.remoteconfig.url", "$bff/remoteconfig")
            if (System.getProperty("usercentrics.settings.url") == null) System.setProperty("usercentrics.settings.url", "$bff/usercentrics")
            // Snowplow's and Gemius' collector: a stand-in on this machine that records what it receives.
            if (System.getProperty("snowplow.collector") == null) {
                // Both properties get the same URL, so the collector's received list mixes
                // Snowplow and Gemius requests.
                collector = LocalServer()
                System.setProperty("snowplow.collector", collector!!.url)
                System.setProperty("gemius.hitcollector", collector!!.url)
            }
            if (System.getProperty("signin.url") == null) {
                // SignInServer takes a fixed port number, so a free one is found by binding a
                // ServerSocket to port 0. The use block closes that socket before SignInServer
                // binds the same port.
                val port = ServerSocket(0).use { it.localPort }
                System.setProperty("signin.url", "http://localhost:$port")
                SignInServer(port).start()
            }
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER activity, and its component names
        // the class built below.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest names no launcher activity")
        System.getProperty("start.uri")?.let { intent.action = Intent.ACTION_VIEW; intent.data = Uri.parse(it) }
        // Extras are split on commas and each pair at its first '=', so a=1,b,c=x=y adds a="1" and
        // c="x=y" and drops b. Every extra is a String.
        System.getProperty("start.extras")?.split(',')?.filter { it.contains('=') }?.forEach {
            intent.putExtra(it.substringBefore('='), it.substringAfter('='))
        }
        // As Android does, the default network is reported to the callbacks the app registered (JpApplication).
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // Only callbacks registered before this point get onAvailable, and with no active network
        // nothing is reported.
        connectivity.activeNetwork?.let { network -> shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network) } }
        // Qualifiers are set before the activity is built so its first layout uses them.
        System.getProperty("start.qualifiers")?.let { RuntimeEnvironment.setQualifiers(it) }
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<android.app.Activity>
        // setup() drives create, start, post-create, resume and visible, so the activity has a
        // window and views before the loop starts.
        val controller = Robolectric.buildActivity(activityClass, intent).setup()
        // A wall-clock deadline: -Dstart.millis=500 runs about ten rounds of idle plus a 50 ms
        // sleep. A non-numeric value makes toLong throw.
        val end = System.currentTimeMillis() + (System.getProperty("start.millis") ?: "3000").toLong()
        while (System.currentTimeMillis() < end) {
            // Idling runs the work posted to the main thread. The sleep gives background threads
            // time to post their results for the next round.
            shadowOf(Looper.getMainLooper()).idle()
            if (System.getProperty("start.consent") == "accept") {
                // Each round taps the positive button of the latest AlertDialog if it is still
                // showing. A dismissed dialog is skipped by isShowing.
                ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
            }
            Thread.sleep(50)
        }
        // A final idle, so work posted during the last sleep is in the screenshot.
        shadowOf(Looper.getMainLooper()).idle()
        val root = controller.get().window.decorView.rootView
        // coerceAtLeast(1) keeps createBitmap from throwing when the decor view was never laid out
        // and has zero width or height.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("start.png") ?: "target/start.png")
        // PNG is lossless, so the quality of 100 has no effect. FileOutputStream needs the parent
        // directory to exist.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("StartApp: ${activityClass.name} shown, screenshot in ${file.absolutePath}")
        // Only request paths are printed, each cut at '?'.
        collector?.let { println("StartApp: the collector stand-in received ${it.received.size} requests: ${it.received.map { r -> r.pathAndQuery.substringBefore('?') }}") }
    }
}
