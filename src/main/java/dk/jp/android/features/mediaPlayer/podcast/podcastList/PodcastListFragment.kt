/*
 * Shows a program's podcast episodes in a list. newInstance stores a title and program slug in the
 * arguments, and onCreate reads them back. onCreateView then attaches the adapter to the list,
 * feeds the view model's state into it while the view is started, asks the view model to load the
 * program, and styles the activity from articleListActivity. onDestroyView detaches the list, so
 * the binding is non-null only between view creation and destruction.
 */
package dk.jp.android.features.mediaPlayer.podcast.podcastList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.actions.TrackingManager
import app.actions.logTag
import app.actions.simpleClassName
import toolbar.ToolbarConfig
import app.podcast.PodcastListAdapter
import app.podcast.ProgramViewModel
import app.res.ColorResources
import app.ui.binding.PodcastListBinding
import dagger.hilt.android.AndroidEntryPoint
import dk.jp.common.JPLog
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Suppress("MatchingDeclarationName")
@AndroidEntryPoint
class PodcastListFragment : Hilt_PodcastListFragment() {

    companion object {
        /**
         * The keys written here must match the ones read in onCreate; a null title is stored as
         * null.
         */
        fun newInstance(title: String?, programSlug: String): PodcastListFragment {
            val fragment = PodcastListFragment()
            val args = Bundle().apply {
                putString("title_key", title)
                putString("PODCAST_LIST_ID_BUNDLE_KEY", programSlug)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private var binding: PodcastListBinding? = null
    @Inject
    lateinit var jpTracking: TrackingManager
    private var title: String? = null
    private var podcastListId: String? = null
    private val viewModel: ProgramViewModel by viewModels()
    /**
     * One adapter lives for the whole fragment, across view recreation; onDestroyView clears only
     * the list's reference to it.
     */
    private var adapter: PodcastListAdapter = PodcastListAdapter()

    override val toolbarConfig: ToolbarConfig get() = ToolbarConfig.PODCAST_LIST

    /**
     * Works with or without a view, since the adapter outlives the binding.
     */
    fun updateProgress(playbackStateCompat: Int) {
        adapter.updateHolderProgress(playbackStateCompat)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        podcastListId = arguments?.getString("PODCAST_LIST_ID_BUNDLE_KEY")
        title = arguments?.getString("title_key")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Only logs, off the main thread, in the view model's scope.
        viewModel.viewModelScope.launch(Dispatchers.Default) {
            JPLog.debug(this@PodcastListFragment.logTag(), "Initializing ${viewModel.simpleClassName()}")
        }
        binding = PodcastListBinding.inflate(inflater, container, false)
        binding!!.run {
            podcastList.run {
                layoutManager = LinearLayoutManager(podcastList.context)
                adapter = this@PodcastListFragment.adapter
            }
            // flowWithLifecycle stops collecting below STARTED and restarts it on return. Each
            // collected value replaces the adapter content and records one page view.
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.state
                    .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                    .collect { content ->
                        launch(Dispatchers.Main) {
                            adapter.podcastListContent = content
                            // The guard skips tracking, rather than throwing, if injection has not
                            // yet set the field.
                            if (::jpTracking.isInitialized) {
                                jpTracking.trackPageView(this@PodcastListFragment.logTag())
                            }
                        }
                    }
            }
            // With no slug, nothing is loaded and the toolbar is left unchanged.
            podcastListId?.let {
                // Uses the fragment's scope, not the view's, so the load is not cancelled when
                // only the view is destroyed.
                lifecycleScope.launch {
                    viewModel.loadProgram(it)
                }
                // The coroutine below uses this local copy of the title.
                val label = title
                articleListActivity?.let { activity ->
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        activity.setDividerColor(
                            ContextCompat.getColor(
                                root.context,
                                ColorResources.colorPrimary
                            )
                        )
                        activity.applyToolbarTitleDefaults(
                            title = label,
                            showToolbarImage = false
                        )
                    }
                }
            }

            return root
        }
    }

    override fun onDestroyView() {
        // Unhooking the adapter and layout manager first lets the list release the long-lived
        // adapter.
        binding?.run {
            podcastList.run {
                layoutManager = null
                adapter = null
            }
        }

        binding = null
        super.onDestroyView()
    }
}
