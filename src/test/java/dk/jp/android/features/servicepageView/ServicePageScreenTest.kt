package dk.jp.android.features.servicepageView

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
import stubs.StandIns.runFor

/** A service page is injected, loads its page from the content stand-in and shows its text. */
@RunWith(RobolectricTestRunner::class)
class ServicePageScreenTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun contentStandIn() {
            stubs.StandIns.start()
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
