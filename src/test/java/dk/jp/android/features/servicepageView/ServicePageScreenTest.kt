package dk.jp.android.features.servicepageView

import android.os.Looper
import android.view.View
import androidx.lifecycle.lifecycleScope
import dk.jp.android.features.articleList.ArticleListActivity
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ContentServer

/** A service page is injected, loads its page from the content stand-in and shows its text. */
@RunWith(RobolectricTestRunner::class)
class ServicePageScreenTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun contentStandIn() {
            if (System.getProperty("bff.url") == null) {
                System.setProperty("bff.url", ContentServer(ContentServer.defaultData(), 0).start().url())
            }
        }
    }

    private fun runFor(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun servicePageShowsItsText() {
        val activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
        runFor(1000)
        activity.lifecycleScope.launch { activity.replaceFragment(ServicePageFragment.newInstance("Kontakt", "50001")) }
        runFor(2000)

        val page = activity.supportFragmentManager.fragments.first { it is ServicePageFragment } as ServicePageFragment
        val binding = page.binding!!
        assertTrue(binding.serviceText.text.toString().startsWith("Kontakt redaktionen"))
        assertEquals(View.VISIBLE, binding.serviceScroll.visibility)
        assertEquals(View.GONE, binding.progressBar.visibility)
    }
}
