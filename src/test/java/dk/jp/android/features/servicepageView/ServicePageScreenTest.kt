/*
 * Picks "Kontakt" in the drawer once the menu has loaded and lets the page load for 2 s. It then
 * checks the ServicePageFragment's binding: the text has arrived, the scroll view shows and the
 * progress bar is gone. StandIns are started once for the class.
 */
package dk.jp.android.features.servicepageView

import android.view.View
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.drawerMenu.DrawerMenuFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.StandIns.runFor

/** A service page chosen in the drawer is injected, loads its page from the content stand-in and shows its text. */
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
    fun theServicePageChosenInTheDrawerShowsItsText() {
        val activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
        val menu = activity.supportFragmentManager.fragments.filterIsInstance<DrawerMenuFragment>().single().binding!!.menuView.menu
        // Returns null while no item has the title, which lets the wait below poll it.
        fun entry(title: String) = (0 until menu.size()).map { menu.getItem(it) }.firstOrNull { it.title == title }
        // Waits up to 10 s for the "Kontakt" entry to appear among the loaded sections.
        runFor(10_000) { entry("Kontakt") != null }
        menu.performIdentifierAction(entry("Kontakt")!!.itemId, 0)
        runFor(2000)

        val page = activity.supportFragmentManager.fragments.first { it is ServicePageFragment } as ServicePageFragment
        val binding = page.binding!!
        // The text begins with the service page's content, showing that it was loaded from the
        // content server.
        assertTrue(binding.serviceText.text.toString().startsWith("Kontakt redaktionen"))
        assertEquals(View.VISIBLE, binding.serviceScroll.visibility)
        // Together with the visible scroll view, the hidden progress bar shows that loading has
        // finished.
        assertEquals(View.GONE, binding.progressBar.visibility)
    }
}
