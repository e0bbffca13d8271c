/*
 * Shows search results in a list and drives the toolbar search box while this screen is visible.
 * onCreateView sets up the result list, restores the scroll position saved in onStop and starts
 * collecting from the view model through SearchCollectorLauncher. onResume attaches the query
 * listener and scroll listener, and it tracks a page view if the tracking flag is set; onStop
 * detaches both and saves the list state. A submitted query either opens an article directly or
 * starts a view-model search, and scrolling near the end asks the view model for more results.
 */
package dk.jp.android.features.search

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.SearchBinding
import dk.jp.android.entities.LastTracked
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.common.JPLog
import javax.inject.Inject
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import java.lang.ref.WeakReference
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import app.res.ColorResources
import search.SearchResultsAdapter
import search.SearchViewModel
import toolbar.ToolbarConfig
import app.actions.TrackingManager
import app.actions.logTag
import app.actions.showArticle
import text.ColorAndHostParser

@AndroidEntryPoint
class SearchFragment : Hilt_SearchFragment() {
	/**
	 * trackPage checks isInitialized before using this, so tracking is skipped if injection has
	 * not happened.
	 */
	@Inject
	lateinit var jpTracking: TrackingManager

	/**
	 * Set in onCreateView and cleared in onDestroyView, so every use goes through a null check.
	 */
	internal var binding: SearchBinding? = null
	/**
	 * How many items before the end of the list a downward scroll starts asking for more.
	 */
	internal val loadThreshold = 5
	private var adapter = SearchResultsAdapter()
	/**
	 * Bundle.EMPTY means nothing is saved; onStop replaces it with a new Bundle, so a restore can
	 * only follow a stop.
	 */
	private var savedLayoutState: Bundle = Bundle.EMPTY
	/**
	 * Hash and time of the last tracked page view, which trackPage passes to shouldTrack.
	 */
	private val lastTracked = MutableStateFlow(LastTracked(null, null))

	/** Set by the activity when it opens the search; the next resume then tracks the page view. */
	val tracking = MutableStateFlow(false)

	/**
	 * Read from the live view rather than the adapter field, so this is null once the view is
	 * gone.
	 */
	internal val resultsAdapter: SearchResultsAdapter?
		get() = binding?.searchResults?.adapter as? SearchResultsAdapter

	internal val viewModel: SearchViewModel? by viewModels<SearchViewModel>()

	override val toolbarConfig: ToolbarConfig
		get() = ToolbarConfig.SEARCH

	// True until the keyboard has been shown once for this fragment
	val searchVisibility = atomic(true)

	private val scrollListener = object : RecyclerView.OnScrollListener() {
		override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
			super.onScrolled(recyclerView, dx, dy)
			// Upward or zero-distance scrolls never request more results.
			if (dy < 0) return

			((binding?.searchResults?.layoutManager as? LinearLayoutManager))?.let { llm ->
				viewModel?.loadMoreIfNeeded(llm.findLastVisibleItemPosition() + loadThreshold >= llm.itemCount)
			}
		}
	}

	/**
	 * Matches only when the whole query is "ID:" plus 5 to 15 digits, in any case, so "id:12345"
	 * gives 12345 and "ID:123" gives null.
	 */
	internal fun parseQueryArticleId(query: String): Int? {
		if (query.isBlank()) return null

		return try {
			val regex = Regex("^ID:(\\d{5,15})$", RegexOption.IGNORE_CASE)
			// Eleven or more digits can exceed the Int range; toInt then throws, and the catch
			// below logs the error and returns null.
			regex.find(query)?.groupValues?.get(1)?.toInt()
		} catch (ex: Exception) {
			JPLog.logException(Firebase.crashlytics, logTag(), ex.fillInStackTrace(), "Error parsing article id from search query: $query")
			null
		}
	}

	private fun updateQueryListener(enable: Boolean) {
		// Runs in a later main-thread coroutine, so the listener changes after this method has
		// returned.
		lifecycleScope.launch(Dispatchers.Main) {
			try {
				val activity = articleListActivity ?: return@launch
				activity.toolbarBinding?.search?.apply {
					setOnQueryTextListener(if (enable) {
						object : SearchView.OnQueryTextListener {
							override fun onQueryTextChange(newText: String?): Boolean {
								// Returning true marks typing as handled, so no search runs while
								// the user is typing.
								return true
							}

							override fun onQueryTextSubmit(query: String?): Boolean {
								// A null query does nothing; otherwise the sanitized text is used
								// for both the id check and the search.
								query?.let(ColorAndHostParser::sanitize)?.let { q ->
									try {
										val articleId = parseQueryArticleId(q)
										articleListActivity?.let { act ->
											if (articleId != null) {
												// An id query opens that article directly, with no
												// search and without hiding the keyboard here.
												act.showArticle(toolbarConfig, articleId.toString())
											} else {
												viewModel?.let { vm: SearchViewModel ->
													vm.search(q)
												}
												act.toolbarBinding?.search?.let { it1 ->
													act.hideKeyboard(it1)
												}
											}
										}
									} catch (ex: Exception) {
										JPLog.logException(Firebase.crashlytics, this@SearchFragment.logTag(), ex.fillInStackTrace())
									}
								}

								return true
							}
						}
					} else {
						// Passing null detaches the listener when onStop calls this with false.
						null
					})
				}
			} catch (ex: Exception) {
				JPLog.logException(Firebase.crashlytics, this@SearchFragment.logTag(), ex.fillInStackTrace())
			}
		}
	}

	internal fun trackPage(currentTrackedHash: Int) {
		val now = System.currentTimeMillis().toDuration(DurationUnit.MILLISECONDS)
		// Tracks only when shouldTrack accepts this hash and time, then records both so a repeat
		// can be filtered.
		if (lastTracked.value.shouldTrack(currentTrackedHash, now) && this::jpTracking.isInitialized) {
			jpTracking.trackPageView(logTag() ?: "SearchFragment")
			lastTracked.value = LastTracked(currentTrackedHash, now)
		}
	}

	private fun setSearchVisible(visible: Boolean) {
		lifecycleScope.launch(Dispatchers.Main) {
			try {
				// Always shows the toolbar search and hides the logo; the visible argument decides
				// only whether the keyboard may appear.
				articleListActivity?.let { activity ->
					activity.toolbarBinding?.let { binding ->
						binding.search.apply {
							visibility = View.VISIBLE
						}

						binding.toolbarLogo.visibility = View.GONE

						// Only the call from onCreateView (true) shows the keyboard, once, as it
						// clears the flag; the onResume call (false) never shows it, so later
						// resumes only move focus.
						if (visible && searchVisibility.compareAndSet(true, false)) {
							articleListActivity?.showKeyboard(binding.search.rootView)
							binding.search.rootView.requestFocus()
						} else {
							// Otherwise focus moves to the fragment's own view and the keyboard
							// state is left as it is.
							view?.requestFocus()
						}
					}
				}
			} catch (ex: Exception) {
				JPLog.logException(Firebase.crashlytics, this@SearchFragment.logTag(), ex.fillInStackTrace())
			}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val binding = SearchBinding.inflate(inflater, container, false)
		this.binding = binding
		binding.apply {
			articleListActivity?.let { activity ->
				lifecycleScope.launch(Dispatchers.Main) {
					activity.applyToolbarTitleDefaults(null)
					activity.setDividerColor(ContextCompat.getColor(activity, ColorResources.colorPrimary))
				}

				// Pan mode is used while searching; onStop puts back the activity's stored
				// softInputMode.
				activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
			}

			searchResults.adapter = adapter
			searchResults.layoutManager = LinearLayoutManager(context)
			searchResults.setEmptyView(WeakReference(scrollView))
			searchResults.setLoadingView(WeakReference(progressBar))
			searchResults.addOnScrollListener(scrollListener)
			val orientation = try {
				resources.configuration.orientation
			} catch (ex: Exception) {
				JPLog.logException(Firebase.crashlytics, logTag(), ex.fillInStackTrace(), "")
				null
			}

			// A landscape orientation gives a horizontal divider; portrait, or an orientation that
			// failed to read (null), gives a vertical one.
			val dividerOrientation = orientation != Configuration.ORIENTATION_LANDSCAPE
			val decoration = try {
				DividerItemDecoration(searchResults.context, if (dividerOrientation) {
					DividerItemDecoration.VERTICAL
				} else {
					DividerItemDecoration.HORIZONTAL
				})
			} catch (ex: Exception) {
				JPLog.logException(Firebase.crashlytics, logTag(), ex.fillInStackTrace(), "")
				null
			}

			decoration?.let {
				searchResults.addItemDecoration(it)
			}

			// restore state
			if (savedLayoutState != Bundle.EMPTY) {
				// API 33 and later need the typed getParcelable overload; older versions use the
				// deprecated one.
				val savedState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					savedLayoutState.getParcelable("LAYOUT_MANAGER_STATE_KEY", Parcelable::class.java)
				} else {
					@Suppress("DEPRECATION")
					savedLayoutState.getParcelable("LAYOUT_MANAGER_STATE_KEY")
				}

				// onStop may have stored no state, in which case the new Bundle holds no key and
				// nothing is restored.
				if (savedState != null) {
					searchResults.layoutManager?.apply {
						onRestoreInstanceState(savedState)
					}
				}
			}


			// model
			viewModel?.let { model ->
				viewLifecycleOwner.lifecycleScope.launch {
					// The collectors run only while the view is at least STARTED; they are
					// cancelled on stop and relaunched on the next start.
					viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, SearchCollectorLauncher(model, this@SearchFragment, binding))
				}
			} ?: JPLog.logException(Firebase.crashlytics, tag, IllegalStateException("The SearchViewModel is null"))


			setSearchVisible(true)
		}

		return binding.root
	}

	override fun onDestroyView() {
		binding?.searchResults?.apply {
			// Detaching these before the binding is dropped keeps the RecyclerView from holding
			// the adapter and layout manager after its view is destroyed.
			adapter = null
			layoutManager = null
		}

		binding = null
		super.onDestroyView()
	}

	override fun onPause() {
		articleListActivity?.toolbarBinding?.search?.apply {
			// The search box is hidden on pause, and setSearchVisible in onResume shows it again.
			visibility = View.GONE
		}

		super.onPause()
	}

	override fun onResume() {
		super.onResume()
		resultsAdapter?.refresh()
		// compareAndSet consumes the flag, so each time the activity sets it produces at most one
		// page view, keyed by this fragment's hashCode.
		if (tracking.compareAndSet(true, false)) trackPage(hashCode())
		updateQueryListener(true)
		// onStop removes the scroll listener; removing it first keeps it from being added twice.
		binding?.searchResults?.run { removeOnScrollListener(scrollListener); addOnScrollListener(scrollListener) }
		setSearchVisible(false)
	}

	override fun onStop() {
		updateQueryListener(false)
		binding?.searchResults?.removeOnScrollListener(scrollListener)

		articleListActivity?.let { activity ->
			activity.softInputMode?.let { softInputMode ->
				activity.window.setSoftInputMode(softInputMode)
			}

			viewModel?.emitResults()
		}

		// A new Bundle is made on every stop, so an earlier saved state never survives a stop
		// without layout manager state.
		savedLayoutState = Bundle()

		binding?.searchResults?.layoutManager?.let { layoutManager ->
			layoutManager.onSaveInstanceState()?.let { parcelable ->
				savedLayoutState.putParcelable("LAYOUT_MANAGER_STATE_KEY", parcelable)
			}
		}

		super.onStop()
	}
}
