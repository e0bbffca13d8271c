/*
 * Tests how StatefullRecyclerView switches between the list, its empty view and its loading view,
 * always showing exactly one. The empty view holds a TextView with the id R.id.tv_info, which is
 * where the list writes its message. visibilities() reports [list, empty, loading] in that order.
 * The second test saves the state while loading and restores it over EMPTY. It checks that the
 * saved value is "NORMAL", so a restored list never comes back stuck in loading.
 */
package dk.jp.android.features.shared

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.res.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.ref.WeakReference

/** The list shows exactly one of itself, its empty view (with the message) and its loading view. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StatefullRecyclerViewTest {

    private val context = RuntimeEnvironment.getApplication()
    private val list = StatefullRecyclerView(context)
    /**
     * The id R.id.tv_info is what lets the list find the message view inside the empty view.
     */
    private val message = TextView(context).apply { id = R.id.tv_info }
    private val empty = FrameLayout(context).apply { addView(message) }
    private val loading = View(context)

    @Test
    fun statesShowOneViewAndTheEmptyViewCarriesTheMessage() {
        list.setEmptyView(WeakReference(empty))
        list.setLoadingView(WeakReference(loading))
        list.setMsg("Ingen resultater")

        // With no setState call yet, the empty view is the one that shows.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), visibilities())
        assertEquals("Ingen resultater", message.text.toString())

        list.setState(StatefullRecyclerView.ViewState.LOADING)
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), visibilities())

        list.setState(StatefullRecyclerView.ViewState.NORMAL)
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), visibilities())
    }

    @Test
    fun aSavedLoadingStateComesBackAsTheList() {
        list.setEmptyView(WeakReference(empty))
        list.setLoadingView(WeakReference(loading))
        list.setState(StatefullRecyclerView.ViewState.LOADING)

        // Saved while LOADING, yet the saved value is "NORMAL" (asserted below).
        val saved = list.getSaveInstanceState()
        list.setState(StatefullRecyclerView.ViewState.EMPTY)
        // Restoring the saved value over EMPTY brings back the list.
        list.setSaveInstanceState(saved)

        assertEquals("NORMAL", saved)
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), visibilities())
    }

    private fun visibilities() = listOf(list.visibility, empty.visibility, loading.visibility)
}
