/*
 * Builds a real PNG in the cache, opens ImageViewFragment as a dialog over a plain activity, and
 * checks the result. The test polls until the zoomable view holds the decoded image, then checks
 * the caption shown as snackbar text.
 */
package dk.jp.android.features.imageView

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.res.R
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.piasy.biv.view.BigImageView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A tapped article image opens full screen: the big image in the zoomable view and its caption below. */
@RunWith(RobolectricTestRunner::class)
class ImageViewFragmentTest {

    @Test
    fun bigImageAndCaptionAreShown() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val file = File(activity.cacheDir, "big.png")
        // A 40×30 bitmap is written as PNG so the fragment loads a local file URI.
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        // The caption carries a <b> tag. The expected "Havnen i dag" shows that the markup is
        // rendered and not shown as text.
        val fragment = ImageViewFragment.newInstance(ImageItem("unused", Uri.fromFile(file).toString(), "Havnen <b>i dag</b>"))
        fragment.show(activity.supportFragmentManager, "FULLSCREEN_DIALOG_FRAGMENT_TAG")
        val end = System.currentTimeMillis() + 2000
        var image: SubsamplingScaleImageView? = null
        // The main looper is polled for up to 2000 ms. The sleep gives background decoding threads
        // time between idles.
        while (System.currentTimeMillis() < end && image?.hasImage() != true) {
            shadowOf(Looper.getMainLooper()).idle()
            // The as? cast yields null until BigImageView has added a SubsamplingScaleImageView as
            // its first child, and the loop keeps going until then.
            image = (fragment.requireView().findViewById<BigImageView>(app.res.ViewIds.img_fullscreen)?.getChildAt(0) as? SubsamplingScaleImageView)
            Thread.sleep(20)
        }
        assertTrue("the big image is shown", image?.hasImage() == true)

        // The search starts from the root view because the caption sits in a Snackbar, outside the
        // fragment's own view.
        val caption = fragment.requireView().rootView.findViewById<TextView>(R.id.snackbar_text)
        assertNotNull("the caption is shown", caption)
        assertEquals("Havnen i dag", caption!!.text.toString())
    }
}
