/*
 * Shows one section's articles in a RecyclerView with sticky headers and pull-to-refresh, and
 * passes drawer-menu actions on to the hosting activity. The view model and data sync are both
 * fetched from articleListActivity on every access, so either can be missing at any moment. List
 * contents are gathered by observeArticleListFlows, started in onViewCreated and running only
 * while the view is at least STARTED. The section URL, type and title live in fields.
 * onDestroyView packs them with the scroll state into savedState, and onCreateView reads them back
 * when the view is rebuilt on the same instance. refreshGate, set in onCreate, lets only the first
 * onResume after it trigger a user-initiated load.
 */
package dk.jp.android.features.articleList

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.articlelist.ArticleListAdapterImpl
import app.articlelist.ArticleListAdapterBase as ArticleSectionAdapter
import section.SectionOpenMode as SectionChangeType
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import app.ui.binding.ArticleListBinding
import dk.jp.android.entities.LastTracked
import dk.jp.android.entities.capi.menu.SectionsItem
import dk.jp.android.features.drawerMenu.DrawerMenuFragment
import dk.jp.common.JPLog
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.res.R
import listitems.ArticleListData
import resource.Resource
import toolbar.ToolbarConfig
import app.stickyheader.RefreshHandler
import app.stickyheader.StickyHeaderListener as StickyHeaderInterface
import app.stickyheader.StickyHeaderDecoration as StickyHeaderItemDecoration
import app.sync.FetchPolicy
import util.AutoUpdateHelper as AppFeatures
import app.actions.TrackingManager as JpTracking
import app.actions.logTag
import app.actions.showMissingInternet
import java.lang.ref.WeakReference
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Acts both as the drawer menu's section-action target and as a RefreshHandler, so refreshData can
 * be called from outside as well as from onCreateView.
 */
class ArticleListFragment : Hilt_ArticleListFragment(), DrawerMenuFragment.SectionActions, RefreshHandler {

    /**
     * Created once per fragment instance, so it outlives each view: onDestroyView detaches it from
     * the RecyclerView and onDestroy resets it.
     */
    internal val adapter = ArticleListAdapterImpl() as ArticleSectionAdapter
    /**
     * Armed in onCreate and consumed by compareAndSet in onResume, so a resume that follows no new
     * onCreate does not reload articles.
     */
    internal val refreshGate = atomic(false)
    /**
     * Stays Bundle.EMPTY until a view has been destroyed once; onCreateView restores from it only
     * when it differs.
     */
    private var savedState: Bundle = Bundle.EMPTY
    lateinit var jpTracking: JpTracking
    /**
     * Null until applySection or a restore sets it; hasValidSection treats null as valid.
     */
    private val sectionUrl = MutableStateFlow<String?>(null)
    /**
     * Holds the hash and time of the last page view sent, which trackPageView asks shouldTrack
     * about.
     */
    private val lastTracked = MutableStateFlow(LastTracked(null, null))
    internal var binding: ArticleListBinding? = null
    internal var sectionType: String? = null
    internal var sectionTitle: String? = null
    lateinit var stickyHeaderItemDecoration: StickyHeaderItemDecoration

    override val toolbarConfig: ToolbarConfig get() = ToolbarConfig.ARTICLE_LIST

    /**
     * Looked up anew on each read through the activity, so it is null when no activity is attached
     * or its reference yields nothing.
     */
    internal val viewModel: ArticleListViewModel?
        get() = articleListActivity?.articleListViewModelReference()?.get()

    /**
     * Yields null without an activity, otherwise whatever refreshData returns; onResume only logs
     * that value.
     */
    internal suspend fun syncWithMethod(method: FetchPolicy) =
        articleListActivity?.refreshData(method)

    /**
     * Pull-to-refresh path: the coroutine body is RefreshSync, given this fragment, run on the
     * main thread.
     */
    private fun requestRefresh() {
        lifecycleScope.launch(Dispatchers.Main, block = RefreshSync(this))
    }

    fun getSectionUrl(): String? = sectionUrl.value

    internal fun refreshArticles(isUserInitiated: Boolean) {

        lifecycleScope.launch(Dispatchers.Main) {
            viewModel?.loadArticles(getSectionUrl(), isUserInitiated)
        }

    }

    /**
     * An extension on the binding, so StateCollector gets the resource, the binding and the
     * fragment together; flowOn runs its emissions on Main.
     */
    internal fun ArticleListBinding.createResourceFlow(resourceList: Resource<ArticleListData>) : Flow<Unit> {
        return flow(StateCollector(resourceList, this, this@ArticleListFragment)).flowOn(Dispatchers.Main)
    }

    /**
     * The decoration may not exist yet when a RefreshHandler caller arrives before any view was
     * created, hence the isInitialized check.
     */
    override fun refreshData() {
        if (::stickyHeaderItemDecoration.isInitialized) {
            stickyHeaderItemDecoration.clearHeader()
        }
        val loadingState = adapter.loadingState()
        // The adapter's loading state is captured here and handed to ClearLoadingEmitter on the
        // Default dispatcher.
        lifecycleScope.launch(Dispatchers.Default, block = ClearLoadingEmitter(loadingState))
    }

    /**
     * Back leaves the app from the front page; from any other section it returns to the front page.
     */
    fun shouldExitOnBack() = ArticleListViewModel.isFrontPageKey(ArticleListViewModel.resolveSectionKey(getSectionUrl()))

    /**
     * With no section chosen yet the result is true; otherwise ArticleListViewModel.isValid
     * decides.
     */
    fun hasValidSection() = getSectionUrl()?.let { ArticleListViewModel.isValid(it) } ?: true


    override fun openSearch() {
        articleListActivity?.openSearch()
    }

    override fun openSettings() {
        articleListActivity?.openSettings()
    }

    override fun openDebug(title: String?) {
        articleListActivity?.openDebug(title)
    }

    override fun openPodcastListsMenu(item: SectionsItem) {
        articleListActivity?.openPodcastListsMenu(item)
    }

    override fun openPodcastProgram(item: SectionsItem) {
        articleListActivity?.openPodcastProgram(item)
    }

    override fun showReadingList(title: String?) {
        articleListActivity?.showReadingList(title)
    }

    override fun openSection(section: SectionsItem, sectionChangeType: SectionChangeType) {
        // Section changes from the drawer run as SectionSelector on the main thread, which
        // receives this fragment and the change type.
        lifecycleScope.launch(Dispatchers.Main, block = SectionSelector(section, this, sectionChangeType))
    }

    override fun openServicePage(item: SectionsItem) {
        articleListActivity?.openServicePage(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each new fragment instance gets exactly one user-initiated load on its first resume.
        refreshGate.value = true
    }

    override fun openExternalWebView(item: SectionsItem) {
        articleListActivity?.openExternalWebView(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ArticleListBinding.inflate(inflater, container, false)
        this.binding?.apply {
            swipeContainer.alpha = 0F

            swipeContainer.setColorSchemeResources(R.color.colorPrimary)

            articleList.layoutManager = LinearLayoutManager(articleList.context)

            articleList.adapter = adapter

            // The decoration holds the list only through a WeakReference, and relies on the
            // adapter also implementing StickyHeaderInterface, or this cast throws.
            stickyHeaderItemDecoration =
                StickyHeaderItemDecoration(WeakReference(articleList), adapter as StickyHeaderInterface)

            articleList.addItemDecoration(
                stickyHeaderItemDecoration,
            )

            val bottomSheetBinding = constraintEmptyContent

            // Retry from the missing-internet sheet runs FallbackSync on the main thread.
            bottomSheetBinding.showMissingInternet {
                withContext(Dispatchers.Main, FallbackSync(this@ArticleListFragment))
            }

            swipeContainer.setOnRefreshListener {

                requestRefresh()
            }

            // On a first view savedState is still EMPTY, and the section fields keep whatever
            // applySection already set.
            if (savedState != Bundle.EMPTY) {

                // API 33 and later use the typed getParcelable; older versions use the untyped
                // call.
                articleList.layoutManager?.onRestoreInstanceState(
                    if (Build.VERSION.SDK_INT >= 33) {
                        savedState.getParcelable(
                            "LAYOUT_MANAGER_STATE_KEY",
                            Parcelable::class.java
                        )
                    } else {
                        savedState.getParcelable("LAYOUT_MANAGER_STATE_KEY")
                    }

                )
                sectionUrl.value = savedState.getString("CURRENT_SECTION_URL_KEY")
                sectionType = savedState.getString("CURRENT_SECTION_MENU_ITEM_TYPE_KEY")
                sectionTitle = savedState.getString("SECTION_TITLE_KEY")
            }

            // Runs after the restore above so the toolbar gets the restored title, type and
            // validity.
            lifecycleScope.launch(Dispatchers.Main) {
                articleListActivity?.applyToolbar(sectionTitle, hasValidSection(), sectionType)
            }
            // A rebuilt view starts with the old sticky header cleared and the loading state
            // reset.
            refreshData()
        }

        // binding is assigned just above, so it is non-null here.
        return this.binding?.root!!
    }

    override fun onDestroy() {
        // The view and its binding went in onDestroyView; the shared adapter is reset here.
        (adapter as? ArticleListAdapterImpl)?.reset()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Kept in a field rather than passed to the system, so only a later view of this same
        // instance can restore it.
        val bundle = Bundle()
        bundle.putParcelable("LAYOUT_MANAGER_STATE_KEY", binding?.articleList?.layoutManager?.onSaveInstanceState())
        bundle.putString("CURRENT_SECTION_URL_KEY", getSectionUrl())
        bundle.putString("CURRENT_SECTION_MENU_ITEM_TYPE_KEY", sectionType)
        bundle.putString("SECTION_TITLE_KEY", sectionTitle)

        savedState = bundle

        // The adapter lives longer than the view, so the listener and the adapter link are both
        // cut before the binding is dropped.
        binding?.swipeContainer?.setOnRefreshListener(null)
        binding?.articleList?.adapter = null
        binding = null

        articleListActivity?.setDividerBrandVisible()
        super.onDestroyView()
    }


    override fun onPause() {
        super.onPause()

        // onResume later checks the view model's saved POSSIBLE_MISSING_DATA value to decide on a
        // fallback sync.
        viewModel?.updateMissingDataFlag()

        adapter.onPause()
    }

    override fun onResume() {
        super.onResume()

        // compareAndSet flips true to false atomically, so only one resume per creation calls
        // refreshArticles(true).
        if (refreshGate.compareAndSet(true, false)) {

            refreshArticles(true)
        }
        if (articleListActivity != null) {

            viewModel?.let {
                // Example: flag true and article data null leads to an OFFLINE_WITH_FALLBACK sync;
                // a false flag, or data already present, skips it.
                if (it.getSavedValue("POSSIBLE_MISSING_DATA") == true && it.getArticleListFlow().value.data == null) {


                    lifecycleScope.launch(Dispatchers.Main) {
                        JPLog.debug("SYNC_DEBUG_LOG", "onResume(), before attachViewModelObserversAndRefreshData(SyncMethod.OFFLINE_WITH_FALLBACK)")
                        val syncStatus = syncWithMethod(FetchPolicy.OFFLINE_WITH_FALLBACK)
                        JPLog.debug("SYNC_DEBUG_LOG", "onResume(), after attachViewModelObserversAndRefreshData(SyncMethod.OFFLINE_WITH_FALLBACK): $syncStatus")
                    }
                }
            } ?: run {
                JPLog.logException(
                    Firebase.crashlytics,
                    logTag(),
                    IllegalStateException("onResume(), getViewModel() is null").fillInStackTrace()
                )
            }


            // A separate AUTOMATIC sync starts whenever AppFeatures.shouldUpdate() returns true,
            // independent of the fallback above.
            if (AppFeatures.shouldUpdate()) {
                CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.Main) {
                    JPLog.debug("SYNC_DEBUG_LOG", "onResume(), before attachViewModelObserversAndRefreshData(SyncMethod.AUTOMATIC)")
                    val syncStatus = syncWithMethod(FetchPolicy.AUTOMATIC)
                    JPLog.debug("SYNC_DEBUG_LOG", "onResume(), after attachViewModelObserversAndRefreshData(SyncMethod.AUTOMATIC): $syncStatus")
                }
            }

            // Paired with adapter.onPause in onPause.
            adapter.onResume()

        } else {
            // A missing activity is reported to Crashlytics instead of throwing, and the whole
            // resume work above is skipped.
            JPLog.logException(
                Firebase.crashlytics,
                logTag(),
                IllegalStateException("onResume(), getMainActivity() is null").fillInStackTrace()
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        JPLog.debug("REPEAT_ON_LIFECYCLE_DEBUG_LOG_KEY", "onViewCreated, calling super.")
        super.onViewCreated(view, savedInstanceState)

        viewModel?.let { vm ->
            JPLog.debug("REPEAT_ON_LIFECYCLE_DEBUG_LOG_KEY", "onViewCreated, before viewLifecycleOwner.lifecycleScope.launch.")

            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    JPLog.debug("REPEAT_ON_LIFECYCLE_DEBUG_LOG_KEY", "onViewCreated, before viewLifecycleOwner.repeatOnLifecycle.")

                    // Observation restarts each time the view reaches STARTED and is cancelled
                    // when it drops below. Exceptions that escape it are logged, not rethrown.
                    viewLifecycleOwner.repeatOnLifecycle(
                        Lifecycle.State.STARTED
                    ) { observeArticleListFlows(vm, this@ArticleListFragment) }
                } catch (e: Exception) {
                    JPLog.logException(Firebase.crashlytics, this@ArticleListFragment.logTag(), e)
                }
            }
        } ?: run {
            // Without a view model nothing is observed for this view; the case is only logged.
            JPLog.debug("REPEAT_ON_LIFECYCLE_DEBUG_LOG_KEY", "onViewCreated, viewModel == null.")

            JPLog.logException(
                Firebase.crashlytics,
                logTag(),
                IllegalStateException("The ArticleListViewModel is null")
            )
        }
    }

    /**
     * The visible list is reset only when the URL changes or the change type forces it. Example:
     * reopening the same URL with another type leaves the list alone but still updates the fields.
     */
    internal fun applySection(sectionsItem: SectionsItem, sectionChangeType : SectionChangeType) {


        val curUrl = getSectionUrl()
        val newUrl = sectionsItem.urlWithFallback

        if (curUrl != newUrl ||
            sectionChangeType == SectionChangeType.FORCE_EVEN_IF_SAME_AND_RESTART_CONTENT
            ) {
            binding?.let {
                val list = it.articleList
                // Stopping an ongoing fling first keeps it from carrying on after the jump to the
                // top.
                list.stopScroll()

                val layoutManager = list.layoutManager as? LinearLayoutManager
                layoutManager?.scrollToPositionWithOffset(0, 0)

                (list.adapter as? ArticleSectionAdapter)?.updateContent(list.context, emptyMap())

                // The old section's header would otherwise stay pinned over the emptied list.
                stickyHeaderItemDecoration.clearHeader()

                adapter.loadingState().value = false

            }
        }

        // Set in every case, so the fields always reflect the last section chosen.
        sectionUrl.value = sectionsItem.urlWithFallback
        sectionType = sectionsItem.type
        sectionTitle = sectionsItem.getDisplayTitle(context)
    }


    internal fun trackPageView(
        currentTrackedHash: Int,
        sectionId: Int?,
    ) {
        // Wall-clock time as a Duration, which shouldTrack compares and which is then stored with
        // the hash.
        val now = System.currentTimeMillis().toDuration(DurationUnit.MILLISECONDS)
        if (lastTracked.value.shouldTrack(
                currentTrackedHash,
                now
            )
            && ::jpTracking.isInitialized
        ) {
            // Sent only when shouldTrack approves and jpTracking has been injected; logTag() falls
            // back to the class name when null.
            jpTracking.trackPageView(logTag() ?: "ArticleListFragment",
                sectionId
            )

            lastTracked.value = LastTracked(
                currentTrackedHash,
                now
            )
        }

    }
}
