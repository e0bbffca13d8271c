/*
 * Robolectric tests that open articles through ArticleListActivity.openArticle after its front
 * page has shown, then read what the ArticleViewFragment shows. Unlike ArticleBlocksTest's open,
 * this open reports no network and idles only 3 s after openArticle before taking the single
 * ArticleViewFragment. texts here uses isShown, so a view inside a hidden ancestor is also left
 * out. The paywall is the child fragment tagged PAYWALL_FRAGMENT.
 */
package dk.jp.android.features.articleView

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.ViewIds
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.imageView.ImageViewFragment
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.StandIns

/**
 * Articles opened natively as the activity opens them (openArticle), with the stand-ins running as
 * StartApp starts them; 10109 is the content stand-in's locked article.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleViewTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startContent() = StandIns.start()
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * With the default condition never true, idle runs the full time given; a condition that
     * becomes true ends it early.
     */
    private fun idle(millis: Long = 3000, until: () -> Boolean = { false }) = StandIns.runFor(millis, until)

    private fun open(id: String): Pair<ArticleListActivity, ArticleViewFragment> {
        val activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
        // the front page first, as a reader sees it before opening an article
        idle(15_000) { activity.supportFragmentManager.fragments.any { it is dk.jp.android.features.articleList.ArticleListFragment } }
        idle(1000)
        activity.openArticle(null, id)
        idle()
        // single throws if no ArticleViewFragment or more than one is present after the idle.
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<ArticleViewFragment>().single()
    }

    private fun ArticleViewFragment.paywall() = childFragmentManager.findFragmentByTag("PAYWALL_FRAGMENT")

    @Test
    fun anArticleOpensNativelyWithItsContentBlocks() {
        val (activity, fragment) = open("10101")
        val shown = texts(fragment.requireView())
        assertTrue(shown.toString(), shown.contains("Regeringen fremlægger ny plan for kollektiv trafik"))
        assertTrue(shown.toString(), shown.contains("Planen skal gøre det billigere at tage bussen i yderområderne."))
        // An open article has no paywall child at all, not just a hidden one.
        assertNull(fragment.paywall())
        // The section name is looked for in the whole window, outside the article fragment.
        assertTrue(texts(activity.window.decorView).contains("Indland"))
    }

    @Test
    fun aLockedArticleShowsThePaywallToAUserWithoutAccess() {
        val (_, fragment) = open("10109")
        // Waits up to 3 s for the paywall to be shown; the assert below only checks that its view
        // exists.
        idle { fragment.paywall()?.view?.isShown == true }
        assertNotNull("the paywall is shown", fragment.paywall()?.view)
    }

    @Test
    fun tappingTheTopImageOpensItFullscreen() {
        val (activity, fragment) = open("10101")
        val list = fragment.requireView().findViewById<RecyclerView>(ViewIds.rw_article_content)!!
        // The first laid-out child with a click listener is taken as the top image; first throws
        // if none has one.
        val image = (0 until list.childCount).map { list.getChildAt(it) }.first { it.hasOnClickListeners() }
        image.performClick()
        idle(1000)
        // After the click, a single ImageViewFragment must be in the activity's fragment manager.
        assertNotNull(activity.supportFragmentManager.fragments.filterIsInstance<ImageViewFragment>().singleOrNull())
    }
}
