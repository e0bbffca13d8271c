/*
 * Loads images through ImageView.loadWithoutPlaceholder with GraphicsMode NATIVE, so that
 * Robolectric draws and decodes with real graphics. load() gives the view a fixed size, starts the
 * load and waits for a drawable. An SVG served by a LocalServer must come back as a
 * PictureDrawable. Its recorded request must carry OkHttp's default User-agent. A PNG from
 * StandIns.content must stay a BitmapDrawable.
 */
package dk.jp.android.utils

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.PictureDrawable
import android.view.ViewGroup
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import app.image.loadWithoutPlaceholder
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.LocalServer
import stubs.StandIns

/**
 * Images as the app loads them (ImageView.loadWithoutPlaceholder) once Glide has taken the app's module:
 * fetched through the app's OkHttp client, SVG drawn as a picture.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class JPGlideModuleTest {
    /**
     * A fresh server for each test instance. Its documents and received requests are per test.
     */
    private val server = LocalServer()

    private fun load(url: String): ImageView {
        val image = ImageView(ApplicationProvider.getApplicationContext())
        // Gives the view a fixed 120x60 size before the load starts.
        image.layoutParams = ViewGroup.LayoutParams(120, 60)
        image.loadWithoutPlaceholder(url)
        // Waits up to 10 s for the image to be set.
        StandIns.runFor(10_000) { image.drawable != null }
        return image
    }

    @Test
    fun anSvgImageIsFetchedThroughTheAppClientAndShownAsAPicture() {
        server.documents["/logo.svg"] =
            """<svg xmlns="http://www.w3.org/2000/svg" width="40" height="20"><rect width="40" height="20" fill="#336699"/></svg>"""
        val image = load(server.url + "/logo.svg")
        assertTrue("${image.drawable}", image.drawable is PictureDrawable)
        val request = server.received.single { it.pathAndQuery == "/logo.svg" }
        // OkHttp's default User-agent begins with "okhttp/", which shows the request went through
        // an OkHttp client.
        assertTrue(request.headers.toString(), request.headers["User-agent"].orEmpty().startsWith("okhttp/"))
    }

    @Test
    fun aPngStaysABitmapBesideTheSvgDecoder() {
        // the content stand-in's placeholder photo of an article
        val image = load(StandIns.content.url() + "/img/10101_small.png")
        assertTrue("${image.drawable}", image.drawable is BitmapDrawable)
    }
}
