/*
 * Exercises the reading list through ArticleListActivity and the repository that
 * ArticleReadingListRepositoryBuilder builds. Each test sets up the activity and waits a second.
 * It then changes or reads the repository under runBlocking, drives the screen, and waits with
 * runFor before checking both the repository and the views. Tests that count rows or toggle one
 * article clear the list first; the first test only requires at least two rows. assertShows checks
 * that a state view shows a given string.
 */
package dk.jp.android.features.articleReadingList

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.article.holders.ReadingListHolder
import app.readinglist2.ArticleReadingListRepositoryBuilder
import app.readinglist2.ReadingListResult
import app.res.StringResources
import app.res.ViewIds
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.articleView.ArticleViewFragment
import dk.jp.android.utils.JPBottomSheetDialogFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.StandIns.runFor

/** Saved articles show in the reading-list screen; clear all empties it; a native article adds and removes itself. */
@RunWith(RobolectricTestRunner::class)
class ReadingListScreenTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun contentStandIn() {
            stubs.StandIns.start()
        }
    }

    @Test
    fun savedArticlesShowAndClearAllEmptiesTheList() {
        val activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
        // Lets the start-up work settle before the repository is used.
        runFor(1000)
        val repository = ArticleReadingListRepositoryBuilder(activity.applicationContext).build()
        runBlocking {
            // ADDED for both ids, so neither was already on the list.
            assertEquals(ReadingListResult.ADDED, repository.addToReadingList("10101"))
            assertEquals(ReadingListResult.ADDED, repository.addToReadingList("10102"))
        }

        activity.showReadingList(null)
        runFor(2000)
        // The screen is found among the activity's fragments after showReadingList(null) has had
        // two seconds.
        val screen = activity.supportFragmentManager.fragments.first { it is ReadingListFragment } as ReadingListFragment
        val list = screen.requireView().findViewById<RecyclerView>(ViewIds.rec_reading_list)!!
        // At least two, not exactly two: the list also holds the clear-all button under the last
        // row, and earlier saves may remain.
        assertTrue(list.adapter!!.itemCount >= 2)
        assertEquals(View.GONE, screen.requireView().findViewById<View>(ViewIds.constraint_empty)!!.visibility)

        // Clear all: the button under the last row, then the sheet's confirm button.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        runFor(500)
        list.findViewById<View>(ViewIds.article_reading_list_clear_reading_list_button)!!.performClick()
        runFor(1000)
        // single() requires exactly one bottom sheet to be open.
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<JPBottomSheetDialogFragment>().single()
        sheet.requireView().findViewById<View>(ViewIds.button_call_to_action)!!.performClick()
        runFor(2000)
        // Checked twice: the repository reports empty, and the screen's empty state becomes
        // visible.
        assertEquals(ReadingListResult.IS_EMPTY, runBlocking { repository.isListEmpty() })
        assertEquals(View.VISIBLE, screen.requireView().findViewById<View>(ViewIds.constraint_empty)!!.visibility)
        assertShows(screen.requireView().findViewById(ViewIds.constraint_empty)!!, ViewIds.tv_title, StringResources.article_reading_list_empty_title)
    }

    /** The state's [id] view shows the text of [text]. */
    private fun assertShows(state: View, id: Int, text: Int) {
        val view = state.findViewById<TextView>(id)!!
        // isShown also needs every ancestor to be visible, so a hidden state fails even when the
        // text matches.
        assertTrue("the state shows its text", view.isShown)
        assertEquals(state.context.getString(text), view.text.toString())
    }

    @Test
    fun withServerListsASignedOutReaderSeesTheNoAccessState() {
        // Set before the activity is built. The finally block clears it even when an assertion
        // fails, so later tests run without it.
        System.setProperty("readinglists.server", "true")
        try {
            val activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
            runFor(1000)
            activity.showReadingList(null)
            runFor(2000)
            val screen = activity.supportFragmentManager.fragments.first { it is ReadingListFragment }.requireView()
            // A signed-out reader gets the no-access state, and the empty state stays hidden.
            assertEquals(View.VISIBLE, screen.findViewById<View>(ViewIds.constraint_no_access)!!.visibility)
            assertEquals(View.GONE, screen.findViewById<View>(ViewIds.constraint_empty)!!.visibility)
            assertShows(screen.findViewById(ViewIds.constraint_no_access)!!, ViewIds.button_extra, StringResources.bottom_sheet_dialog_fragment_no_access_extra_button)
        } finally {
            System.clearProperty("readinglists.server")
        }
    }

    @Test
    fun theNativeArticlesControlAddsItAndRemovesItAgain() {
        val activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
        runFor(1000)
        val repository = ArticleReadingListRepositoryBuilder(activity.applicationContext).build()
        // Starts from an empty list, so the first tap adds the article.
        runBlocking { repository.clearItems() }
        // Opens article 10102 directly; the three-second wait lets its content load.
        activity.openArticle(null, "10102")
        runFor(3000)
        val article = activity.supportFragmentManager.fragments.filterIsInstance<ArticleViewFragment>().single()
        val content = article.requireView().findViewById<RecyclerView>(ViewIds.rw_article_content)!!
        // the article's reading-list row (view type 18), scrolled into view
        val position = (0 until content.adapter!!.itemCount).first { content.adapter!!.getItemViewType(it) == 18 }
        content.scrollToPosition(position)
        runFor(500)
        // A local function, so the row is looked up afresh before each tap instead of keeping one
        // view.
        fun control(): View = (content.findViewHolderForAdapterPosition(position) as ReadingListHolder).itemView

        // The same control toggles: the first tap adds the article, the second removes it.
        control().performClick()
        runFor(1500)
        assertEquals(ReadingListResult.IS_IN_READING_LIST, runBlocking { repository.fetchReadingListState("10102") })

        control().performClick()
        runFor(1500)
        assertEquals(ReadingListResult.IS_NOT_IN_READING_LIST, runBlocking { repository.fetchReadingListState("10102") })
    }

    @Test
    fun swipedRowIsRemovedFromTheList() {
        val activity = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
        runFor(1000)
        val repository = ArticleReadingListRepositoryBuilder(activity.applicationContext).build()
        runBlocking {
            repository.clearItems()
            repository.addToReadingList("10101")
            repository.addToReadingList("10102")
        }
        activity.showReadingList(null)
        runFor(2000)
        val screen = activity.supportFragmentManager.fragments.first { it is ReadingListFragment } as ReadingListFragment
        val list = screen.requireView().findViewById<RecyclerView>(ViewIds.rec_reading_list)!!
        val rows = list.adapter!!.itemCount

        // What the list's ItemTouchHelper calls once a row is swiped away to the left.
        val swipe = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // mCallback is private, so it is read by reflection. onSwiped is then called directly,
        // with no gesture.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(swipe) as ItemTouchHelper.Callback
        // Position 0 is whichever article the list shows first, so the check below counts the
        // remaining articles rather than naming one.
        callback.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        runFor(1000)

        assertEquals(rows - 1, list.adapter!!.itemCount)
        val kept = runBlocking { listOf("10101", "10102").map { repository.fetchReadingListState(it) } }
        // Exactly one of the two ids is still on the list.
        assertEquals(1, kept.count { it == ReadingListResult.IS_IN_READING_LIST })
    }
}
