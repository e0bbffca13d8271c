/*
 * onCreateView wires the list: an adapter over the view model's repository, a swipe helper that
 * hands the swiped row to the adapter, pull-to-refresh, and a collector of readingListState that
 * runs while the view is started. showResult maps each result onto the progress bar, the refresh
 * indicator, a new page, the no-access layout and the empty layout. Each onResume reloads from
 * offset 0, so returning to the fragment shows current data. binding is set to null in
 * onDestroyView because its views are gone by then.
 */
package dk.jp.android.features.articleReadingList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actions.TrackingManager
import app.actions.showEmptyReadingList
import app.actions.showNoAccess
import app.article2.ReadingListLoadResult
import app.readinglist2.ArticleReadingListViewModel
import app.readinglist2.ReadingListAdapter
import app.readinglist2.SwipeToDeleteCallback
import app.sync.FetchPolicy
import app.ui.binding.ReadingListBinding
import dk.jp.android.entities.bff.readingList.ReadingListWithOffset
import javax.inject.Inject
import kotlinx.coroutines.launch
import toolbar.ToolbarConfig

/**
 * The reading list: pages of saved articles, swipe left to remove one, pull to reload; an empty
 * state when nothing is saved and a no-access state when the list may not be read.
 */
class ReadingListFragment : Hilt_ReadingListFragment() {

    @Inject
    lateinit var jpTracking: TrackingManager

    /**
     * viewModels() scopes the view model to this fragment, so it outlives view recreation and
     * keeps its state across it.
     */
    private val viewModel: ArticleReadingListViewModel by viewModels()

    private var binding: ReadingListBinding? = null

    override val toolbarConfig: ToolbarConfig
        get() = ToolbarConfig.READING_LIST

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val localBinding = ReadingListBinding.inflate(inflater, container, false)
        binding = localBinding
        val adapter = ReadingListAdapter(viewModel.repository)
        localBinding.readingList.layoutManager = LinearLayoutManager(localBinding.root.context)
        localBinding.readingList.adapter = adapter
        ItemTouchHelper(object : SwipeToDeleteCallback() {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // updateItem suspends, so it runs in the view's lifecycle scope and is cancelled
                // when the view is destroyed.
                viewLifecycleOwner.lifecycleScope.launch { adapter.updateItem(viewHolder) }
            }
        }).attachToRecyclerView(localBinding.readingList)
        localBinding.emptyContent.showEmptyReadingList()
        // The lambda passes the weak reference to the auth manager reached through the host
        // activity; a null anywhere in that chain makes it do nothing.
        localBinding.noAccessContent.showNoAccess(null) { weakReference ->
            articleListActivity?.articleListViewModelReference()?.get()?.authManager?.suspendBindView(weakReference)
        }
        localBinding.swipeContainer.setOnRefreshListener {
            viewModel.refresh(0, FetchPolicy.ONLINE_WITH_FALLBACK)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so results are never applied
            // while the view is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.readingListState.collect { result -> showResult(localBinding, adapter, result) }
            }
        }
        return localBinding.root
    }

    private fun showResult(
        localBinding: ReadingListBinding,
        adapter: ReadingListAdapter,
        result: ReadingListLoadResult<ReadingListWithOffset>?,
    ) {
        // A null result, before any state exists, counts as loading.
        val loading = result == null || result.status == ReadingListLoadResult.Status.LOADING
        // The spinner shows only while loading with no rows; with rows present, the swipe
        // indicator is the only sign. For example, LOADING with two rows hides it.
        localBinding.progressBar.visibility = if (loading && !adapter.hasItems()) View.VISIBLE else View.GONE
        // Any finished result, success or failure, ends the pull-to-refresh animation.
        if (!loading) localBinding.swipeContainer.isRefreshing = false
        // Only a successful result adds its page, so a failed one leaves the rows already shown in
        // place.
        result?.data?.takeIf { result.status == ReadingListLoadResult.Status.SUCCESS }?.let { adapter.addPage(it) }
        val authorized = viewModel.repository.isAuthorized()
        // Authorisation is read again on every result, so the no-access layout follows login
        // changes without a reload.
        localBinding.noAccessLayout.visibility = if (authorized) View.GONE else View.VISIBLE
        // Empty shows only for an authorised user after a finished load that left no rows; an
        // unauthorised user sees no-access instead.
        localBinding.emptyLayout.visibility =
            if (authorized && !loading && !adapter.hasItems()) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        articleListActivity?.onReadingListFragmentShown(this)
        viewModel.refresh(0, FetchPolicy.ONLINE_WITH_FALLBACK)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    companion object {
        private const val TITLE_KEY = "title_key"

        /**
         * The title is stored in the arguments bundle, which the fragment keeps when the system
         * recreates it.
         */
        fun newInstance(title: String?): ReadingListFragment = ReadingListFragment().apply {
            arguments = Bundle().apply { putString(TITLE_KEY, title) }
        }
    }
}
