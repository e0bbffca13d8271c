package dk.jp.android.features.articleReadingList

import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.readinglist2.ArticleReadingListRepositoryBuilder
import app.readinglist2.ReadingListResult
import app.res.ViewIds
import dk.jp.android.features.articleList.ArticleListActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.StandIns.runFor

/** Saved articles show in the reading-list screen; clear all empties it. */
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
        runFor(1000)
        val repository = ArticleReadingListRepositoryBuilder(activity.applicationContext).build()
        runBlocking {
            assertEquals(ReadingListResult.ADDED, repository.addToReadingList("10101"))
            assertEquals(ReadingListResult.ADDED, repository.addToReadingList("10102"))
        }

        activity.showReadingList(null)
        runFor(2000)
        val screen = activity.supportFragmentManager.fragments.first { it is ReadingListFragment } as ReadingListFragment
        val list = screen.requireView().findViewById<RecyclerView>(ViewIds.rec_reading_list)!!
        assertTrue(list.adapter!!.itemCount >= 2)
        assertEquals(View.GONE, screen.requireView().findViewById<View>(ViewIds.constraint_empty)!!.visibility)

        runBlocking { assertEquals(ReadingListResult.CLEARED, repository.clearItems()) }
        activity.openSettings()
        runFor(500)
        activity.showReadingList(null)
        runFor(2000)
        val shownAgain = activity.supportFragmentManager.fragments.first { it is ReadingListFragment && it.isResumed }
        assertEquals(View.VISIBLE, shownAgain.requireView().findViewById<View>(ViewIds.constraint_empty)!!.visibility)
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
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(swipe) as ItemTouchHelper.Callback
        callback.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        runFor(1000)

        assertEquals(rows - 1, list.adapter!!.itemCount)
        val kept = runBlocking { listOf("10101", "10102").map { repository.fetchReadingListState(it) } }
        assertEquals(1, kept.count { it == ReadingListResult.IS_IN_READING_LIST })
    }
}
