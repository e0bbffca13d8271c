/*
 * Robolectric tests that open article 10108 through ArticleListActivity and check the rows of its
 * content RecyclerView, and how a text row hands on tapped links. The companion's helpers are
 * shared by the other article tests. open starts the activity, reports a network, waits for the
 * front page's ArticleListFragment and then for the article's ArticleViewFragment to fill its
 * list. row scrolls to a block of a given view type and waits for its holder, and texts collects
 * what a view tree shows. StandIns.start must run once per class before any of them, and every
 * wait goes through StandIns.runFor.
 */
package dk.jp.android.features.articleView

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.article.ArticleContentAdapter
import app.article.holders.BaseViewHolder
import app.res.ViewIds
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.articleList.ArticleListFragment
import dk.jp.common.NetworkConnectivityMonitor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import stubs.StandIns

/**
 * The content stand-in's article 10108 holds every block type the article list shows; opened as the
 * activity opens it, each block's row shows its content, and its links open in the app or the browser.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleBlocksTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStandIns() = StandIns.start()

        /**
         * Collects text depth-first. A view whose own visibility is not VISIBLE drops its whole
         * subtree, and a non-text leaf adds nothing, so an empty or hidden layout yields an empty
         * list; ancestors above the starting view are not checked.
         */
        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        /**
         * Opens [id] as a reader does (front page shown first, network reported; [first] runs on the
         * started activity before) and returns its content list.
         */
        fun open(id: String, first: (ArticleListActivity) -> Unit = {}): Pair<ArticleListActivity, RecyclerView> {
            // setup() takes the activity through create, start and resume, so its fragment manager
            // is populated before the waits below read it.
            val activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
            // Calls the connectivity callback directly with a Robolectric network, so
            // NetworkConnectivityMonitor sees a network become available as a device coming online
            // would report it.
            NetworkConnectivityMonitor.ConnectivityCallback().onAvailable(ShadowNetwork.newInstance(1))
            // first runs once the activity is up but before the front page is awaited, so a caller
            // can set up state that the startup must see.
            first(activity)
            // The front page must be shown before openArticle is called; the following one-second
            // run with no condition lets the rest of the start settle for the whole second.
            StandIns.runFor(15_000) { activity.supportFragmentManager.fragments.any { it is ArticleListFragment } }
            StandIns.runFor(1000)
            activity.openArticle(null, id)
            // The article counts as loaded once its adapter holds more than three items; a
            // fragment not yet added, a view not yet inflated or a null adapter all read as 0 and
            // keep the wait going.
            StandIns.runFor(5000) { (fragmentOf(activity, id)?.view?.findViewById<RecyclerView>(ViewIds.rw_article_content)?.adapter?.itemCount ?: 0) > 3 }
            // The fragment is looked up again rather than kept from the wait; the !! throws if
            // after 5 s no single fragment shows id.
            return activity to fragmentOf(activity, id)!!.requireView().requireViewById(ViewIds.rw_article_content)
        }

        /**
         * singleOrNull gives null both when no ArticleViewFragment shows id and when more than one
         * does, so a duplicate reads as not open.
         */
        fun fragmentOf(activity: ArticleListActivity, id: String) =
            activity.supportFragmentManager.fragments.filterIsInstance<ArticleViewFragment>().singleOrNull { it.articleId == id }

        /** Scrolls the row of the first block of [viewType] (after [from]) into view and returns it. */
        fun row(list: RecyclerView, viewType: Int, from: Int = 0): RecyclerView.ViewHolder {
            val items = (list.adapter as ArticleContentAdapter).contentItems
            // Scans from from onward for the first item whose viewType() matches; first throws
            // NoSuchElementException when none does, e.g. row(list, 3, 5) on a list whose only
            // type-3 item sits at position 4.
            val position = (from until items.size).first { items[it].viewType() == viewType }
            // RecyclerView binds holders only for laid-out positions, so the list is scrolled
            // there and given up to 3 s before the holder is read;
            // findViewHolderForAdapterPosition returns null until then.
            list.scrollToPosition(position)
            StandIns.runFor(3000) { list.findViewHolderForAdapterPosition(position) != null }
            return list.findViewHolderForAdapterPosition(position)!!
        }
    }

    @Test
    fun everyBlockTypeShowsItsContent() {
        val (_, list) = open("10108")
        // view type -> a text its row shows (14, 15: the episode and program the audio stand-in serves)
        val expected = listOf(
            1 to "Mere om sagen: Det ved vi om fusionen", 12 to "Mette Lund", 2 to "Læs også om fusionssamtalerne",
            4 to "Sammen bliver vi stærkere.", 4 to "Administrerende direktør", 3 to "Fusionen i tal",
            3 to "Hovedkontor: Kolding", 5 to "Planen bag fusionen", 5 to "En solid plan", 5 to "Fusionsplanen, 48 sider",
            9 to "Hovedkontoret i Kolding", 17 to "Direktørerne om fusionen", 11 to "Ingen fyringer i første omgang",
            14 to "Mandag", 15 to "Morgen Nyt", 7 to "Selskaberne bekræfter fusionssamtaler",
        )
        // A view type can occur at several positions. Every position of the type is tried in turn,
        // and the pair passes if any of those rows shows a text containing the expected string
        // within 5 s; the three type-5 texts may be met by the same row or by different ones.
        for ((type, text) in expected) {
            val items = (list.adapter as ArticleContentAdapter).contentItems
            // row(list, type, position) lands on position itself, since position already has that
            // type; any stops at the first row that matches, so later rows of the type are not
            // scrolled to.
            val found = items.indices.filter { items[it].viewType() == type }.any { position ->
                val holder = row(list, type, position)
                // The Boolean that runFor returns decides whether this position counts; a row
                // still binding gets up to 5 s to show its text.
                StandIns.runFor(5000) { texts(holder.itemView).any { it.contains(text) } }
            }
            assertTrue("row of type $type shows \"$text\"", found)
        }
        // the top image is loaded; the review shows its stars
        assertTrue(StandIns.runFor(5000) { row(list, 13).itemView.requireViewById<ImageView>(ViewIds.img).drawable != null })
        // The type-5 row's stars container must be VISIBLE, not merely present.
        val review = row(list, 5).itemView
        assertEquals(View.VISIBLE, review.requireViewById<View>(ViewIds.ll_review_stars).visibility)

        // the factbox is given collapsed: clipped under its button until the button is tapped
        val factbox = row(list, 3).itemView
        // Collapsed means the content has a fixed positive height in its layout params rather than
        // WRAP_CONTENT, with the button shown to expand it.
        val content = factbox.requireViewById<View>(ViewIds.rv_factbox_collapsible_content)
        val button = factbox.requireViewById<View>(ViewIds.btn_factbox)
        assertEquals(View.VISIBLE, button.visibility)
        assertTrue(content.layoutParams.height > 0)
        button.performClick()
        // The half-second run lets the click's expansion finish before the button's visibility and
        // the content's height are read.
        StandIns.runFor(500)
        assertEquals(View.GONE, button.visibility)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, content.layoutParams.height)
    }

    @Test
    fun aLinkToAnArticleOpensItInTheAppAndAnyOtherLinkTheBrowser() {
        val (activity, list) = open("10108")
        // a tapped link reaches its text row's handler, as the row's link movement method hands it on
        val text = row(list, 2) as BaseViewHolder
        // Waits up to 1 s for an activity start, then takes it off the shadow's queue; a missing
        // intent fails both asserts through the safe calls, and the data must equal url exactly.
        fun browsed(url: String) {
            StandIns.runFor(1000) { shadowOf(activity).peekNextStartedActivity() != null }
            val browser = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, browser?.action)
            assertEquals(url, browser?.data.toString())
        }
        // The body is empty: each nextStartedActivity call removes one queued intent, so this
        // empties the queue and browsed only sees starts caused by the handleUri calls below.
        while (shadowOf(activity).nextStartedActivity != null) Unit

        // a link to the article shown goes to the browser rather than opening the article over itself
        assertTrue(text.handleUri(null, "http://localhost/content/article/10108"))
        browsed("http://localhost/content/article/10108")

        // An address outside the app's article path goes to the browser as well.
        assertTrue(text.handleUri(null, "https://example.org/rapport"))
        browsed("https://example.org/rapport")

        // A link to another article id ends with an ArticleViewFragment for 10103 in the activity
        // instead of an intent to check.
        assertTrue(text.handleUri(null, "http://localhost/content/article/10103"))
        assertTrue("the linked article opens", StandIns.runFor(5000) { fragmentOf(activity, "10103") != null })
    }
}
