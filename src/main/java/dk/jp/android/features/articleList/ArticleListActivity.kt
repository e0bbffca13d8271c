/*
 * Runs the main screen: drawer, toolbar, bottom navigation, main fragment container and a media
 * player container. Intents are sorted into app links, notification extras or plain launches. The
 * first two open an article, the last loads initial data, and a saved intent hash keeps one intent
 * from being handled twice after recreation. Every main-screen change goes through
 * replaceFragment, which commits under one tag, adds a back-stack entry and syncs toolbar and
 * bottom navigation; a back-stack listener re-syncs them on pops. Podcast commands go to a bound
 * PodcastService held in a SoftReference, and in-app updates, consent and preference changes are
 * handled here too.
 */
package dk.jp.android.features.articleList

import app.referer.ExternalReferer
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.window.layout.WindowMetricsCalculator
import app.auth.AuthManagerView
import base.BaseActivity
import section.SectionOpenMode as SectionChangeType
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.internal.NavigationMenuView
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.ActivityResult.RESULT_IN_APP_UPDATE_FAILED
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.ktx.requestAppUpdateInfo
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.crashlytics
import consent.BaseElraTro as ElraTro
import app.ui.binding.ActivityArticleListBinding
import app.ui.binding.NavigationDrawerBinding
import app.ui.binding.ToolbarMainBinding
import app.consent3.OneTimeDialogManager
import dk.jp.android.app.JpApplication
import dk.jp.android.entities.capi.menu.SectionsItem
import dk.jp.android.features.articleReadingList.ReadingListFragment
import dk.jp.android.features.articleView.ArticleViewFragment
import dk.jp.android.features.articleWebView.ArticleWebViewFragment
import dk.jp.android.features.elraTro.ConsentsHaveBeenUpdatedInterface
import dk.jp.android.features.debug.DebugFragment
import dk.jp.android.features.drawerMenu.DrawerMenuFragment
import dk.jp.android.features.imageView.ImageViewFragment
import dk.jp.android.features.mediaPlayer.podcast.PodcastFragment
import dk.jp.android.features.mediaPlayer.podcast.entities.PodcastOrigin
import dk.jp.android.features.mediaPlayer.podcast.podcastList.PodcastListFragment
import dk.jp.android.features.mediaPlayer.podcast.podcastListsMenu.PodcastListsMenuFragment
import dk.jp.android.features.mediaPlayer.video.VideoFragment
import dk.jp.android.features.roomStorage.JPRoomDatabase
import dk.jp.android.features.search.SearchFragment
import dk.jp.android.features.sectionWebView.SectionWebViewFragment
import dk.jp.android.features.servicepageView.ServicePageFragment
import dk.jp.android.features.settings.SettingsFragment
import dk.jp.android.features.shared.BaseFragment
import dk.jp.android.utils.JPBottomSheetDialogFragment
import dk.jp.common.JPLog
import dk.jp.common.NetworkConnectivityMonitor
import dk.jp.common.entities.podcast.AbstractPodcastEpisode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.BuildConfig
import app.res.R
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import player.PodcastController
import dk.jp.android.features.mediaPlayer.podcast.PodcastService
import app.rennorio.JpPolAudioConfigDataProvider
import app.rennorio.OmnyUrlBuilder
import app.readinglist2.ErrorSource as ReadingListSource
import app.cache.CacheHolder
import app.base.SnackbarHost
import shared.SharedViewModel
import loginstate.AuthState
import app.sync.FetchPolicy as SyncMethod
import app.sync.SyncStatus as SyncResult
import toolbar.ToolbarConfig as CloseButtonFragmentType
import app.webview.UrlCreator as UrlResolver
import app.webview2.WebViewUrlHolder
import util.AutoUpdateHelper
import util.BottomNavigationItemEnum
import app.actions.SectionColors
import app.actions.TrackingManager as JpTracking
import app.actions.CodeThrottle
import app.actions.styleSnackbar
import app.actions.getDefaultPreferences
import app.actions.extractArticleIdOrDesktop
import util.hideImage
import app.actions.fetchFcmToken
import app.actions.logTag
import app.actions.openUri
import util.showImage
import app.actions.animateReadingListAdded
import app.actions.fadeInThenHide
import app.actions.showSnackbar
import app.actions.simpleClassName
import app.actions.logFcmTokenAndStatus
import app.webview.identifier.SectionWebViewIdentifier
import java.lang.ref.SoftReference
import java.lang.ref.WeakReference
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.roundToInt

/**
 * The drawer's section callbacks land on this activity unless replaceFragment points
 * DrawerMenuFragment at a new main fragment that itself implements SectionActions.
 */
class ArticleListActivity : BaseActivity(),
        DrawerMenuFragment.DrawerMenuListener,
        DrawerMenuFragment.SectionActions,
        SharedPreferences.OnSharedPreferenceChangeListener,
        AuthManagerView,
        SnackbarHost,
        ConsentsHaveBeenUpdatedInterface {

    /**
     * These lateinit dependencies are not assigned anywhere in this class, so they must be set
     * from outside before first use. elraTro in particular must be ready before onCreate, which
     * calls addObserver on it without a check.
     */
    lateinit var podcastUrlProvider: OmnyUrlBuilder

    lateinit var serializer: CacheHolder

    lateinit var jpPolAudioConfigDataProvider: JpPolAudioConfigDataProvider

    /*
    * Consent management to get properties
    */
    lateinit var elraTro: ElraTro

    lateinit var jpRoomDatabase: JPRoomDatabase

    /*
    * Tracking
    */
    lateinit var jpTracking: JpTracking

    /**
     * Optional: onCreate checks isInitialized and skips fetching the status message when this was
     * never set.
     */
    lateinit var oneTimeDialogService: OneTimeDialogManager

    /**
     * Null unless the build opens articles and sections in web views, and built once on first
     * access from the application context. When it is null, the web-view paths in openSection and
     * replaceFragmentWithSectionIfWanted stop early, and the bottom navigation builds items with
     * null URLs.
     */
    internal val abstractElraTro: UrlResolver? by lazy {
        if (BuildConfig.OPEN_ARTICLES_AND_SECTIONS_IN_WEB_VIEW) {
            WebViewUrlHolder(applicationContext).urlBuilder
        } else {
            null
        }
    }

    internal val articleListViewModel: ArticleListViewModel by viewModels()
    internal val sharedViewModel: SharedViewModel by viewModels()

    /**
     * Bound through applicationContext in bindPlaybackService. Each onServiceConnected call starts
     * two new collectors in lifecycleScope, so they run until the activity is destroyed. They
     * forward updates only while the fragment in the media container is a PodcastFragment.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            if (service is PodcastService.LocalBinder) {
                serviceReference = SoftReference(service.getService())
                // The shown mini player follows the service's metadata and playback state.
                val podcastService = service.getService()
                lifecycleScope.launch { podcastService.podcastMediaMetaData.collect { (mediaFragment as? PodcastFragment)?.updateMetadata(it) } }
                lifecycleScope.launch { podcastService.podcastPlaybackSessionState.collect { (mediaFragment as? PodcastFragment)?.updatePlaybackState(it) } }
            }
        }

        // Clearing the reference makes getPodcastService return null until the next successful
        // bind.
        override fun onServiceDisconnected(name: ComponentName?) {
            serviceReference?.clear()
        }
    }
    /**
     * Soft, so the service object can also be dropped under memory pressure. Callers therefore
     * call bindPlaybackService before reading it, and every read may yield null.
     */
    internal var serviceReference: SoftReference<PodcastService>? = null
    /**
     * Preference keys and notification extra keys are read from string resources in onCreate
     * before onNewIntent first runs. hasIntentExtras and onSharedPreferenceChanged depend on them
     * being set.
     */
    private lateinit var prefFontScaleKey: String
    private lateinit var prefNotificationKey: String
    private lateinit var cloudMessagesTopic: String
    private lateinit var keyId: String
    private lateinit var keyUrl: String
    internal lateinit var appUpdateManager: AppUpdateManager
    /**
     * Null until onCreate inflates the layout. Every helper that touches views goes through this
     * nullable field and returns early when it is null.
     */
    internal var binding: ActivityArticleListBinding? = null

    /*
    * Menu references set by onCreateOptionsMenu
    */
    private var optionsMenu: Menu? = null

    /**
     * True while the in-app update snackbar is shown; other snackbars are blocked meanwhile
     */
    internal val shortDelayDispatcher = MutableStateFlow(false)
    /**
     * longDelayDispatcher gates the podcast controls, episode playback and the fullscreen video;
     * updateReadyState gates registerActivity.
     */
    private val longDelayDispatcher = CodeThrottle(100L)
    private val updateReadyState = CodeThrottle(1000L)

    /**
     * Crashlytics instance
     */
    internal val crashlytics: FirebaseCrashlytics = Firebase.crashlytics

    /**
     * Keeps checkGooglePlayServices from logging the same failure to Crashlytics more than once
     * per activity instance.
     */
    private var googleServicesErrorLogged = false

    /**
     * Snapshot of the window's soft input mode, taken in onCreate; it can be read from outside but
     * only this class sets it.
     */
    var softInputMode: Int? = null
        private set
    /**
     * Snapshot of whether the app bar lifted on scroll at creation, taken before any
     * setLiftOnScroll call changes it.
     */
    var startupFlag: Boolean = false
        private set

    /**
     * Fallback section used when back navigation has nothing left to show and when navigateBackTo
     * finds no matching fragment.
     */
    internal val frontPagePlaceholder = SectionsItem(null, "free", null, "frontpage_free", null)

    internal val installStateListener: InAppUpdateStateListener by lazy { InAppUpdateStateListener(this) }
    /**
     * Set to true in onResume and back to false in onPause.
     */
    val foregroundState = MutableStateFlow(false)
    /**
     * Set to true by replaceFragment at the start of every main fragment swap.
     */
    internal val loadingState = MutableStateFlow(false)

    /**
     * The fragment in the media player container, found by the tag that showPodcastFragment
     * commits with.
     */
    internal val mediaFragment: Fragment?
        get() = supportFragmentManager.findFragmentByTag("MAIN_ACTIVITY_MEDIA_FRAGMENT_TAG")

    /**
     * The main screen fragment. replaceFragment and navigateBackTo commit under this tag, so it is
     * null until the first main fragment is committed.
     */
    internal val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentByTag("MAIN_ACTIVITY_FRAGMENT_TAG")

    /**
     * Reading this property has a side effect: it first asks to bind the playback service. Binding
     * completes asynchronously, so a read made before the connection arrives returns null.
     */
    val playbackState: PlaybackStateCompat?
        get() {
            bindPlaybackService()
            return getPodcastService()?.podcastPlaybackSessionState?.value
        }

    val mediaMetadata: MediaMetadataCompat?
        get() {
            bindPlaybackService()
            return getPodcastService()?.podcastMediaMetaData?.value
        }

    val toolbarBinding: ToolbarMainBinding?
        get() = binding?.toolbarMain

    val currentCloseButtonType: CloseButtonFragmentType?
        get() = (currentFragment as? BaseFragment)?.toolbarConfig

    /**
     * Returns the attached PodcastFragment if there is one, otherwise a new instance that is not
     * yet attached; showPodcastFragment uses this to reuse the player.
     */
    internal val podcastFragment: PodcastFragment
        get() {
            return supportFragmentManager.fragments.firstOrNull { it is PodcastFragment } as? PodcastFragment
                ?: PodcastFragment()
        }

    val hasPodcastFragment: Boolean
        get() {
            return (supportFragmentManager.fragments.firstOrNull { it is PodcastFragment } as? PodcastFragment) != null
        }

    val isArticleViewShowing: Boolean
        get() = (currentFragment as? ArticleViewFragment) != null

    /**
     * Reads the appHasBeenInitiated flag from the default preferences, false when never written.
     * onCreate uses it to choose between a full initial load and a refresh.
     */
    internal val isAppInitialized: Boolean
        get() = getDefaultPreferences().getBoolean("appHasBeenInitiated", false)

    /**
     * True when no fragment other than the article list, the section web view or the drawer is
     * attached. Example: with only the drawer attached it is true. Once an ArticleWebViewFragment
     * opened from a link is attached it is false, so replaceFragmentWithSectionIfWanted leaves the
     * article on top.
     */
    internal val shouldOpenArticleListFragment: Boolean
        get() {
            return supportFragmentManager.fragments.filter {
                it !is ArticleListFragment && it !is SectionWebViewFragment && it !is DrawerMenuFragment
            }.isEmpty()
        }

    /**
     * The result is ignored. requestNotificationPermission records in preferences that the request
     * was made, so it is launched at most once.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    /**
     * Forwards the update flow's result code to the view model.
     */
    private val updateResultLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { activityResult ->
        handleUpdateResult(activityResult.resultCode)
    }

    /**
     * The authorization screen's result intent goes to the view model; a result without data is
     * dropped.
     */
    private val authorizationLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        activityResult.data?.let { articleListViewModel.handleIntent(it) }
    }

    override fun openAuthorization(intent: Intent) {
        authorizationLauncher.launch(intent)
    }

    /**
     * Kept in a field so onDestroy can detach it by setting the listener to null.
     */
    private val navigationItemListener: NavigationBarView.OnItemSelectedListener =
        NavigationBarView.OnItemSelectedListener { item: MenuItem -> onBottomNavItemSelected(item) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs elraTro to be set already; removeObserver in onDestroy pairs with this call.
        elraTro.addObserver(this)
        articleListViewModel.viewModelScope.launch(Dispatchers.Default) {
            JPLog.debug(
                this@ArticleListActivity.logTag(),
                "Initializing " + articleListViewModel.simpleClassName()
            )
        }
        sharedViewModel.viewModelScope.launch(Dispatchers.Default) {
            JPLog.debug(
                this@ArticleListActivity.logTag(),
                "Initializing " + sharedViewModel.simpleClassName()
            )
        }
        // Registered here and again in onResume, and unregistered in onPause.
        NetworkConnectivityMonitor.registerCallback(applicationContext)

        // While this activity is alive, every back press goes to handleBackPressed, because the
        // callback is enabled from the start.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        })
        val binding = ActivityArticleListBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        // Runs only on first creation, because after recreation the fragment manager restores the
        // drawer fragment itself. commitNow attaches it immediately, so the width and listener
        // lookups below find it.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(R.id.drawer_menu_fragment, DrawerMenuFragment()).commitNow()
        // These keys must be read before onNewIntent runs further down, because the intent checks
        // use keyId and keyUrl.
        prefFontScaleKey = getString(R.string.sharedpreferences_list_font_size)
        prefNotificationKey = getString(R.string.sharedpreferences_notification_key)
        cloudMessagesTopic = getString(R.string.firebase_cloud_messages_topic)
        keyId = getString(R.string.firebase_cloud_messages_key_id)
        keyUrl = getString(R.string.firebase_cloud_messages_key_url)
        // The toolbar is a custom one from the layout
        setSupportActionBar(binding.toolbarMain.root)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_hamburger_menu)
            actionBar.setDisplayShowTitleEnabled(false)
        }
        // Sets the starting toolbar state: no title and the image flag set, so showToolbarDefault
        // is chosen.
        lifecycleScope.launch(Dispatchers.Main) {
            applyToolbar(null, true)
        }
        fetchFcmToken()

        // Get an instance of AppUpdateManager.
        appUpdateManager = AppUpdateManagerFactory.create(applicationContext)

        // The fetch runs on IO and gets only a weak reference to the activity, so it does not keep
        // the activity alive.
        if (::oneTimeDialogService.isInitialized) {
            lifecycleScope.launch(Dispatchers.IO) {
                oneTimeDialogService.fetchStatusMessage(WeakReference(this@ArticleListActivity))
            }
        }

        // Set width of drawer
        val newWidth = (WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this).bounds.width() * 0.8)
            .roundToInt()
        (supportFragmentManager.fragments.firstOrNull { it is DrawerMenuFragment } as? DrawerMenuFragment)
            ?.view?.layoutParams?.width = newWidth
        // Inflated without attaching it to the drawer layout; only its menu view's scrollbar is
        // turned off.
        setupDrawerHeader(NavigationDrawerBinding.inflate(layoutInflater, binding.drawerLayout, false).menuView)
        // Setup bottom navigation
        binding.navigationBottom.setOnItemSelectedListener(navigationItemListener)

        // Both snapshots are taken before the observers set up below start changing window and app
        // bar state.
        softInputMode = window.attributes.softInputMode
        startupFlag = binding.appBarLayout.isLiftOnScroll
        var intentFilterHashCode: Int? = null
        // Preferences and observers are set up on every creation; on recreation the intent
        // hash saved by onSaveInstanceState is also read. If no hash was saved, getInt returns
        // 0, which will not normally match a real filter hash, so the intent is processed again.
        initAndRegisterPreferences()
        // Observers are registered before the intent is handled, so the back-stack listener is
        // already in place when an article from the intent is committed.
        setupObservers()
        if (savedInstanceState != null) {
            intentFilterHashCode = savedInstanceState.getInt("INTENT_FILTER_HASH_CODE_TAG")
        }
        // A matching hash means this intent was handled before the activity was recreated, so only
        // a refresh runs and the article is not opened a second time.
        if (intentFilterHashCode != null && intent.filterHashCode() == intentFilterHashCode) {
            JPLog.debug(logTag(), "onCreate, before refreshDataIfViewModelIsInitialized() - intent was already used")
            refreshDataIfViewModelIsInitialized()
            JPLog.debug(logTag(), "onCreate, done")
            return
        }
        // These flags are worked out before onNewIntent, which only opens articles. They decide
        // whether initial data is loaded below.
        val isViewIntent = intent.isViewIntent()
        val bundle = intent.extras
        val isArticleIntent = bundle != null && bundle.hasIntentExtras()
        val isPlainLaunch = !isViewIntent && !isArticleIntent
        onNewIntent(intent)
        // Example: a cold start from the launcher has no saved state and loads initial data. A
        // rotation with the app already initialized only refreshes. A launch from a link or a
        // notification also only refreshes here, since onNewIntent has already started
        // getInitialData with startArticleList set to false.
        if (isPlainLaunch && (savedInstanceState == null || !isAppInitialized)) {
            JPLog.debug(logTag(), "onCreate, before getInitialData")
            getInitialData(true, savedInstanceState != null)
        } else {
            JPLog.debug(
                logTag(),
                "onCreate, before refreshDataIfViewModelIsInitialized() - opened by an intent or isAppInitialized: $isAppInitialized"
            )
            refreshDataIfViewModelIsInitialized()
        }

        JPLog.debug(logTag(), "onCreate, done")
    }

    /**
     * Hides the vertical scrollbar of the NavigationMenuView that a NavigationView holds as its
     * first child. Does nothing when the view is null or the child is of another type.
     */
    fun setupDrawerHeader(navigationView: NavigationView?) {
        val navigationMenuView = navigationView?.getChildAt(0) as? NavigationMenuView
        navigationMenuView?.isVerticalScrollBarEnabled = false
    }

    /**
     * Runs InitialDataLoader on Dispatchers.Default in a new scope that is not tied to the
     * activity's lifecycle, so destroying the activity does not cancel it. Called from onCreate
     * and from app link and notification handling.
     */
    fun getInitialData(startArticleList: Boolean = true, isAlreadyRunning: Boolean = true) {
        CoroutineScope(EmptyCoroutineContext).launch(
            Dispatchers.Default,
            block = InitialDataLoader(startArticleList, isAlreadyRunning, this)
        )
    }

    fun setupObservers() {
        // ContentFlowLauncher runs each time the activity reaches STARTED and is cancelled when it
        // drops below that state, so its work runs only while the activity is started.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED, ContentFlowLauncher(this@ArticleListActivity))
        }

        // Keep the bottom navigation in sync with the back stack
        supportFragmentManager.addOnBackStackChangedListener {
            val fragment = currentFragment
            // A revealed article list is refreshed through ArticleListRefresher. The true passed
            // below lets list and section fragments reselect their bottom tab from their URL.
            if (fragment is ArticleListFragment) {
                lifecycleScope.launch(Dispatchers.Main, block = ArticleListRefresher(this, fragment))
            }
            updateToolbarForFragment(fragment, true)
        }
    }

    /**
     * Throttled through the app-wide JpApplication.codeThrottle and run on Main. An open drawer is
     * closed first. A list or section fragment that reports shouldExitOnBack leaves the app. Any
     * other non-list fragment pops one entry when more than one exists, otherwise the front page
     * opens. With no fragment, or a list that does not exit, the front page opens. Example: search
     * above the list (two entries) pops back to the list.
     */
    internal fun handleBackPressed() {
        JpApplication.codeThrottle.throttle { withContext(Dispatchers.Main) {
            val fragment = currentFragment
            if (binding?.drawerLayout?.isDrawerOpen(GravityCompat.START) == true) {
                binding?.drawerLayout?.closeDrawer(GravityCompat.START)
            } else if ((fragment as? ArticleListFragment)?.shouldExitOnBack() == true) {
                moveToBackOrFinish()
            } else if ((fragment as? SectionWebViewFragment)?.shouldExitOnBack() == true) {
                moveToBackOrFinish()
            } else if (fragment != null && fragment !is ArticleListFragment) {
                if (supportFragmentManager.backStackEntryCount > 1) {
                    supportFragmentManager.popBackStackImmediate()
                } else {
                    openSection(frontPagePlaceholder, SectionChangeType.FORCE_EVEN_IF_SAME)
                }
            } else {
                openSection(frontPagePlaceholder, SectionChangeType.FORCE_EVEN_IF_SAME)
            }
            // Read again after navigating, so the bar's visibility follows the new top fragment
            // when the pop ran immediately.
            val current = currentFragment
            binding?.let { it.updateBottomBarVisibility(current) }
        } }
    }

    /**
     * A plain launch moves the task to the background and keeps the activity. A launch from an app
     * link or notification extras, or a moveTaskToBack that returns false, finishes and removes
     * the task instead.
     */
    internal fun moveToBackOrFinish() {
        val intent = intent
        if (!intent.isViewIntent()) {
            val extras = intent.extras
            if ((extras == null || !extras.hasIntentExtras()) && moveTaskToBack(false)) {
                return
            }
        }
        finishAndRemoveTask()
    }

    /**
     * Starts a refresh with the offline-with-fallback method on a scope not bound to the lifecycle
     * and does not wait for it; the result is only logged.
     */
    fun refreshDataIfViewModelIsInitialized() {
        CoroutineScope(EmptyCoroutineContext).launch(Dispatchers.Default) {
            JPLog.debug(
                "SYNC_DEBUG_LOG",
                "refreshDataIfViewModelIsInitialized(), before refreshData(SyncMethod.OFFLINE_WITH_FALLBACK)"
            )
            val status = refreshData(SyncMethod.OFFLINE_WITH_FALLBACK)
            JPLog.debug(
                "SYNC_DEBUG_LOG",
                "refreshDataIfViewModelIsInitialized(), after refreshData(SyncMethod.OFFLINE_WITH_FALLBACK): $status"
            )
        }
    }

    /**
     * Suspends the caller until RefreshDataCoroutine finishes on IO, then returns its sync status.
     */
    suspend fun refreshData(syncMethod: SyncMethod): SyncResult {
        return withContext(Dispatchers.IO, RefreshDataCoroutine(syncMethod, this))
    }

    /**
     * Logs the current FCM token and status once, then registers this activity for preference
     * changes, which drive font-size restarts and notification logging.
     */
    fun initAndRegisterPreferences() {
        logFcmTokenAndStatus()
        getDefaultPreferences().registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Only keeps the menu; returning true has it shown even though nothing is inflated into it.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        optionsMenu = menu
        return true
    }

    /**
     * Stops the playback service and unbinds it only when the build enables it; any exception from
     * unbinding is ignored. The install listener is unregistered here, and cookies are flushed
     * after super.
     */
    override fun onDestroy() {
        elraTro.removeObserver(this)
        binding?.navigationBottom?.setOnItemSelectedListener(null)
        releasePlayerIfEnabled()
        stopPodcastService()
        if (BuildConfig.PODCAST_SERVICE_ENABLED) {
            try {
                applicationContext.unbindService(serviceConnection)
            } catch (all: Exception) {
            }
        }
        appUpdateManager.unregisterListener(installStateListener)
        super.onDestroy()

        CookieManager.getInstance().flush()
    }

    fun releasePlayerIfEnabled() {
        if (BuildConfig.PODCAST_SERVICE_ENABLED) {
            getPodcastService()
        }
    }

    /**
     * Returns null when the build disables the podcast service, before any bind has connected, or
     * after the soft reference was cleared.
     */
    internal fun getPodcastService(): PodcastService? {
        if (BuildConfig.PODCAST_SERVICE_ENABLED) {
            return serviceReference?.get()
        }
        return null
    }

    fun getPodcastController(): PodcastController? {
        getPodcastService()
        return null
    }

    /**
     * Also called directly from onCreate with the launch intent. An app link opens from its data,
     * and notification extras open from their article id. A VIEW intent that also carries the
     * extras goes through both branches.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val isViewIntent = intent.isViewIntent()
        val bundle = intent.extras
        val isArticleIntent = bundle != null && bundle.hasIntentExtras()
        if (isViewIntent) {
            // Handle app link
            intent.data?.let { openArticleFromLink(it) }
        }
        // Handle intent with article id as extra
        if (isArticleIntent) {
            val bundleExtras = intent.extras
            if (bundleExtras != null) {
                handleIntentExtras(bundleExtras)
            }
        }
    }

    /**
     * Links without a readable article id are ignored. The article opens later on Main, using the
     * close button type of whichever fragment is on top at that moment.
     */
    private fun openArticleFromLink(appLinkData: Uri) {
        val articleId = appLinkData.toString().extractArticleIdOrDesktop(false) ?: return
        getInitialData(startArticleList = false)
        lifecycleScope.launch(Dispatchers.Main) {
            val type = currentCloseButtonType
            openArticle(type, articleId, ExternalReferer.applink)
        }
    }

    /**
     * Scans every extra key: keyId gives the article id, and keyUrl gives the article URL, which
     * is only logged. The id passes through extractArticleIdOrDesktop, so a missing id, or one it
     * cannot read, opens nothing.
     */
    private fun handleIntentExtras(bundle: Bundle) {
        var articleId: String? = null
        var articleUrl: String? = null
        for (key in bundle.keySet()) {
            if (keyId == key) {
                articleId = bundle.getString(key)
                continue
            }
            if (keyUrl == key) {
                articleUrl = bundle.getString(key)
            }
        }
        JPLog.debug(logTag(), "articleId: $articleId")
        JPLog.debug(logTag(), "articleUrl: $articleUrl")
        val id = articleId?.extractArticleIdOrDesktop(false)
        JPLog.debug(logTag(), "id: $id")

        if (id != null) {
            getInitialData(startArticleList = false)

            lifecycleScope.launch(Dispatchers.Main) {
                val type = currentCloseButtonType
                openArticle(type, id, ExternalReferer.notification)
            }
        }
    }

    /**
     * Closes any fullscreen image first. An attached fragment showing the same article is reused,
     * and only a web view fragment gets its source updated. Web-view builds create the fragment
     * with articleId.toInt(), so the id must be numeric there: "123" becomes 123. Native builds
     * pass the string unchanged.
     */
    fun openArticle(closeButtonFragmentType: CloseButtonFragmentType?, articleId: String, source: ExternalReferer? = null) {
        lifecycleScope.launch(Dispatchers.Main) {
            (supportFragmentManager.fragments.firstOrNull { it is ImageViewFragment } as? ImageViewFragment)
                ?.dismissFullscreen()
            var fragment: Fragment? = supportFragmentManager.fragments.firstOrNull {
                (it is ArticleViewFragment && it.articleId == articleId) ||
                    (it is ArticleWebViewFragment && it.articleId.toString() == articleId)
            }
            if (fragment != null) {
                if (fragment is ArticleWebViewFragment) {
                    fragment.setSource(source)
                }
            } else {
                fragment = if (BuildConfig.OPEN_ARTICLES_AND_SECTIONS_IN_WEB_VIEW) {
                    ArticleWebViewFragment.newInstance(closeButtonFragmentType, articleId.toInt(), source)
                } else {
                    ArticleViewFragment.newInstance(articleId, source)
                }
            }
            replaceFragment(fragment)
        }
    }

    /**
     * The home button opens the drawer, and an article view on top also refreshes its adapter.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            binding?.drawerLayout?.openDrawer(GravityCompat.START)

            (currentFragment as? ArticleViewFragment)?.refreshAdapter()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * While the activity is in the background the playback service is stopped and connectivity
     * callbacks are unregistered; cookies are flushed after super.
     */
    override fun onPause() {
        AutoUpdateHelper.onPause()
        getPodcastService()
        releasePlayerIfEnabled()
        stopPodcastService()
        foregroundState.value = false
        getElraTroOrNull()?.onPause(this)
        NetworkConnectivityMonitor.unregisterCallback(applicationContext)
        super.onPause()

        CookieManager.getInstance().flush()
    }

    override fun onResume() {
        super.onResume()

        // Re-registers the connectivity callback that onPause removed.
        NetworkConnectivityMonitor.registerCallback(applicationContext)

        // Reading playbackState also requests a bind. When a state is already known, every player
        // UI that may be on screen is refreshed at once.
        val state = playbackState
        if (state != null) {
            state.updatePlaybackUi()
        }
        getElraTroOrNull()?.onResume(this)
        // Checks for updates on IO. An update already started by the app is resumed as an
        // immediate update, and a finished download shows the update-ready snackbar. Failures are
        // only logged to Crashlytics.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val appUpdateInfo = appUpdateManager.requestAppUpdateInfo()
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    // Resume an immediate update that was already started
                    startUpdateFlow(appUpdateInfo, AppUpdateType.IMMEDIATE)
                } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    showUpdateReadySnackbar()
                }
            } catch (exception: Exception) {
                JPLog.logException(crashlytics, "INAPP_LOG_TAG", exception.fillInStackTrace())
            }
        }
        // Called on every resume; the checks inside limit it to a single request.
        requestNotificationPermission()
        foregroundState.value = true
        AutoUpdateHelper.onResume()
        // Runs a silent automatic sync, only in web-view builds and only when
        // AutoUpdateHelper.shouldUpdate returns true after the onResume call above.
        if (BuildConfig.OPEN_ARTICLES_AND_SECTIONS_IN_WEB_VIEW && AutoUpdateHelper.shouldUpdate()) {
            lifecycleScope.launch(Dispatchers.Main) {
                JPLog.debug(
                    "SYNC_DEBUG_LOG",
                    "onResume(), AutoUpdateHelper, before refreshData(SyncMethod.AUTOMATIC_SILENT), openArticlesAndSectionsInWebView: " +
                        BuildConfig.OPEN_ARTICLES_AND_SECTIONS_IN_WEB_VIEW
                )
                val status = refreshData(SyncMethod.AUTOMATIC_SILENT)
                JPLog.debug(
                    "SYNC_DEBUG_LOG",
                    "onResume(), AutoUpdateHelper, after refreshData(SyncMethod.AUTOMATIC_SILENT): $status" +
                        ", openArticlesAndSectionsInWebView: " + BuildConfig.OPEN_ARTICLES_AND_SECTIONS_IN_WEB_VIEW
                )
            }
        }
    }

    /**
     * Pushes one playback state to every player UI that may be visible: article views, article web
     * views (which also schedule a follow-up check), the podcast list's progress, and the mini
     * player.
     */
    private fun PlaybackStateCompat.updatePlaybackUi() {
        (currentFragment as? ArticleViewFragment)?.setPlaybackState(this.state)
        (currentFragment as? ArticleWebViewFragment)?.let {
            it.onPlaybackStateChanged(this)
            it.scheduleStateCheck()
        }
        (currentFragment as? PodcastListFragment)?.updateProgress(this.state)
        (supportFragmentManager.fragments.firstOrNull { it is PodcastFragment } as? PodcastFragment)
            ?.updatePlaybackState(this)
    }

    /**
     * Same refresh as in onResume, for callers that need it on demand; it binds the service as a
     * side effect.
     */
    fun refreshPlaybackState() {
        val state = playbackState
        if (state != null) {
            state.updatePlaybackUi()
        }
    }

    /**
     * The hash is stored only for app links and notification intents. For plain launches any
     * earlier value is removed, so the next onCreate does not skip a plain launch.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Remember whether the intent has been consumed
        val intent = intent
        if (intent != null) {
            val isViewIntent = intent.isViewIntent()
            val bundle = intent.extras
            val isArticleIntent = bundle != null && bundle.hasIntentExtras()
            if (isViewIntent || isArticleIntent) {
                // Store the hash code of the intent so that it can be checked on recreation
                outState.putInt("INTENT_FILTER_HASH_CODE_TAG", intent.filterHashCode())
            } else {
                outState.remove("INTENT_FILTER_HASH_CODE_TAG")
            }
        }
        super.onSaveInstanceState(outState)
    }

    /* Shared Preferences Listeners */

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // A notification setting change only re-logs the token. A font size change restarts the
        // activity by finishing it and starting a new instance, so every view is inflated again
        // with the new size. Other keys are ignored.
        if (key == prefNotificationKey) {
            // Notifications has changed
            logFcmTokenAndStatus()
        } else if (key == prefFontScaleKey) {
            // If the font size has changed, restart this main activity
            val createIntent = Intent(this, ArticleListActivity::class.java)
            finish()
            startActivity(createIntent)
        }
    }

    override fun onStop() {
        super.onStop()

        CookieManager.getInstance().flush()
    }

    /**
     * All podcast controls share one throttle. Each asks for a bind first, but binding is
     * asynchronous, so if the service is not connected yet the call finds null and the command
     * does nothing.
     */
    fun stopPodcast() {
        longDelayDispatcher.throttle {
            bindPlaybackService()
            withContext(Dispatchers.Main) { getPodcastService()?.stop() }
        }
    }

    fun pausePodcast() {
        longDelayDispatcher.throttle {
            bindPlaybackService()
            withContext(Dispatchers.Main) { getPodcastService()?.pause() }
        }
    }

    fun rewindPodcast() {
        longDelayDispatcher.throttle {
            bindPlaybackService()
            withContext(Dispatchers.Main) { getPodcastService()?.rewind() }
        }
    }

    fun resumePodcast() {
        longDelayDispatcher.throttle {
            bindPlaybackService()
            withContext(Dispatchers.Main) { getPodcastService()?.play() }
        }
    }

    fun fastForwardPodcast() {
        longDelayDispatcher.throttle {
            bindPlaybackService()
            withContext(Dispatchers.Main) { getPodcastService()?.fastforward() }
        }
    }

    /**
     * Stops playback, then clears the article web view state and removes the mini player.
     */
    fun closePodcastPlayer() {
        longDelayDispatcher.throttle {
            bindPlaybackService()
            withContext(Dispatchers.Main) { getPodcastService()?.stop() }
            clearWebViewAndPodcast()
        }
    }

    /**
     * Removal uses commitNowAllowingStateLoss, so it still runs after the activity's state has
     * been saved.
     */
    internal fun clearWebViewAndPodcast() {
        lifecycleScope.launch(Dispatchers.Main) {
            (supportFragmentManager.fragments.firstOrNull { it is ArticleWebViewFragment } as? ArticleWebViewFragment)
                ?.clearState()
            (supportFragmentManager.fragments.firstOrNull { it is PodcastFragment } as? PodcastFragment)?.let {
                supportFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
            }
        }
    }

    override fun openPodcastListsMenu(item: SectionsItem) {
        lifecycleScope.launch(Dispatchers.Main) {
            replaceFragment(PodcastListsMenuFragment.newInstance(item))
        }
    }

    /**
     * Only JPPOL_AUDIO items open. An item without a URL, or with one the builder cannot turn into
     * a program URL, does nothing, and any other origin is logged as an exception. The fetch
     * starts at once in a scope not tied to the lifecycle. LoadProgramAction receives the Deferred
     * and runs in lifecycleScope.
     */
    override fun openPodcastProgram(item: SectionsItem) {
        when (item.podcastOrigin) {
            PodcastOrigin.JPPOL_AUDIO -> {
                val url = item.url
                if (url != null) {
                    val programUrl = podcastUrlProvider.buildProgramUrl(jpPolAudioConfigDataProvider.getConfigData(), url)
                    if (programUrl != null) {
                        val program = CoroutineScope(EmptyCoroutineContext).async(
                            Dispatchers.IO,
                            block = FetchPodcastProgram(this, null, programUrl)
                        )
                        lifecycleScope.launch(Dispatchers.IO, block = LoadProgramAction(program, this, item))
                    }
                }
            }

            else -> {
                JPLog.logException(
                    Firebase.crashlytics,
                    logTag(),
                    IllegalStateException("Unknown podcast origin: ${item.podcastOrigin} og item: $item").fillInStackTrace()
                )
            }
        }
    }

    fun openPodcastList(title: String?, programSlug: String) {
        lifecycleScope.launch(Dispatchers.Main, block = OpenPodcastList(title, programSlug, this))
    }

    /**
     * Maps a section template URL to a bottom tab: the front page key selects the front page tab,
     * the latest news key selects the latest news tab, and anything else clears the selection.
     */
    fun selectBottomNavForTemplate(templateUrl: String?) {
        val key = ArticleListViewModel.resolveSectionKey(templateUrl)
        val resolved = when (key) {
            ArticleListViewModel.getFrontPageKey() -> BottomNavigationItemEnum.FRONTPAGE
            ArticleListViewModel.getLatestNewsKey() -> BottomNavigationItemEnum.LATEST_NEWS
            else -> BottomNavigationItemEnum.NONE
        }
        setBottomNavSelection(resolved)
    }

    /**
     * Items without a web view URL are ignored. A failure to open the URI, for example when no app
     * can handle it, is logged instead of thrown.
     */
    override fun openExternalWebView(item: SectionsItem) {
        // Open the web view url in an external browser
        val webviewUrl = item.webviewUrl ?: return
        try {
            openUri(Uri.parse(webviewUrl))
        } catch (ex: Exception) {
            JPLog.logException(Firebase.crashlytics, logTag(), ex.fillInStackTrace())
        }
    }

    /**
     * The dialog goes through runOnUiThread, so this callback can be called from any thread.
     */
    override fun onBrowserNotSupported() {
        // Notify user
        runOnUiThread {
            showBrowserNotSupportedDialog()
        }

        // Asks the package manager which activity would handle a plain http VIEW intent, then logs
        // its package name, or that none was found, to Crashlytics.
        val resolveInfo = Intent("android.intent.action.VIEW", Uri.parse("http://www.example.com"))
            .resolveActivityInfo(packageManager, 0)
        val browserPackageName = resolveInfo?.packageName
        val message = browserPackageName?.let { "Browser not supported: $it" } ?: "No browser installed"
        JPLog.logException(crashlytics, logTag(), Exception("E/" + logTag() + ": " + message))
    }

    /**
     * Reads four consent flags on IO and applies them on Main through ApplyAnalyticsSettings.
     * Nothing happens while elraTro is unset, and any exception is logged rather than passed on.
     */
    override suspend fun handleConsentUpdate() {
        withContext(Dispatchers.IO) {
            try {
                val elraTro = getElraTroOrNull()
                if (elraTro != null) {
                    val statisticsAccepted = elraTro.isFirebasePerformanceEnabled()
                    val marketingAccepted = elraTro.isFirebaseAnalyticsEnabled()
                    val functionalAccepted = elraTro.isSendingTrackingInfoToSnowplowEnabled()
                    val preferencesAccepted = elraTro.isGemiusCookiesEnabled()
                    withContext(
                        Dispatchers.Main,
                        ApplyAnalyticsSettings(
                            statisticsAccepted,
                            marketingAccepted,
                            this@ArticleListActivity,
                            functionalAccepted,
                            preferencesAccepted
                        )
                    )
                }
            } catch (exception: Exception) {
                JPLog.logException(crashlytics, this@ArticleListActivity.logTag(), exception.fillInStackTrace())
            }
        }
    }

    /**
     * Reuses an attached reading list fragment, so the title is used only when a new one is
     * created; nothing happens if the reading list is already on top.
     */
    override fun showReadingList(title: String?) {
        lifecycleScope.launch(Dispatchers.Main) {
            if (currentFragment !is ReadingListFragment) {
                val fragment = supportFragmentManager.fragments.firstOrNull { it is ReadingListFragment } as? ReadingListFragment
                    ?: ReadingListFragment.newInstance(title)
                replaceFragment(fragment)
            }
        }
    }

    /**
     * Selects the reading list tab when that fragment becomes visible.
     */
    fun onReadingListFragmentShown(fragment: ReadingListFragment) {
        updateToolbarForFragment(fragment, false)
    }

    /**
     * Every main-screen swap goes through here on Main. It marks loading, shows the brand divider,
     * hides uivcEmbedded and updates the bottom bar. The drawer's section listener is pointed at
     * the new fragment when that fragment implements SectionActions, otherwise at this activity.
     * The fragment then replaces the container, and a back-stack entry is added; both use the main
     * tag. An ArticleListFragment given a section opens it right away.
     */
    internal suspend fun replaceFragment(
        fragment: Fragment,
        sectionsItem: SectionsItem? = null,
        sectionChangeType: SectionChangeType = SectionChangeType.FORCE_EVEN_IF_SAME
    ) {
        withContext(Dispatchers.Main) {
            JPLog.debug(
                this@ArticleListActivity.logTag(),
                "replaceFragment(${fragment.hashCode()}, $sectionsItem, $sectionChangeType) before lifecycleScope.launch(Dispatchers.Main)."
            )
            loadingState.value = true
            setDividerBrandVisible()
            binding?.let {
                it.uivcEmbedded.visibility = View.GONE
                it.updateBottomBarVisibility(fragment)
            }

            (supportFragmentManager.fragments.firstOrNull { it is DrawerMenuFragment } as? DrawerMenuFragment)
                ?.setListenerRef(
                    WeakReference(
                        (fragment as? DrawerMenuFragment.SectionActions) ?: this@ArticleListActivity
                    )
                )
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container, fragment, "MAIN_ACTIVITY_FRAGMENT_TAG")
            transaction.addToBackStack("MAIN_ACTIVITY_FRAGMENT_TAG")
            // The commit is not immediate: the transaction runs on a later main-loop pass, after
            // the toolbar update and openSection call below. Allowing state loss lets it run even
            // after state is saved.
            transaction.commitAllowingStateLoss()
            updateToolbarForFragment(fragment, false)

            if (fragment is ArticleListFragment && sectionsItem != null) {
                fragment.openSection(sectionsItem, sectionChangeType)
            }

            JPLog.debug(
                this@ArticleListActivity.logTag(),
                "replaceFragment(${fragment.hashCode()}, $sectionsItem, $sectionChangeType) done."
            )
        }
    }

    /**
     * Opens the default main screen only when nothing else is showing. Web-view builds resolve the
     * default URL for the current environment to a section id and stop when it is not a section.
     * Native builds open the article list on the front page.
     */
    internal suspend fun replaceFragmentWithSectionIfWanted() {
        withContext(Dispatchers.Main) {
            val tag = this@ArticleListActivity.logTag()
            JPLog.debug(tag, "replaceFragmentWithSectionIfWanted() before shouldOpenArticleListFragment().")
            // An article opened from a link or a notification may still wait in the queue; it counts.
            supportFragmentManager.executePendingTransactions()
            if (shouldOpenArticleListFragment) {
                JPLog.debug(tag, "replaceFragmentWithSectionIfWanted() before getFragment<ArticleListFragment>().")
                if (BuildConfig.OPEN_ARTICLES_AND_SECTIONS_IN_WEB_VIEW) {
                    val urlResolver = abstractElraTro ?: return@withContext
                    val url = urlResolver.defaultUrl(AuthState.buildEnvironment())
                    val identifier = abstractElraTro?.identifierFor(url) as? SectionWebViewIdentifier
                        ?: return@withContext
                    val sectionWebViewFragment =
                        supportFragmentManager.fragments.firstOrNull { it is SectionWebViewFragment } as? SectionWebViewFragment
                            ?: SectionWebViewFragment.newInstance(identifier.sectionId)
                    replaceFragment(sectionWebViewFragment)
                    JPLog.debug(
                        this@ArticleListActivity.logTag(),
                        "replaceFragmentWithSectionIfWanted() after replaceFragment(sectionWebViewFragment)."
                    )
                } else {
                    val articleListFragment =
                        supportFragmentManager.fragments.firstOrNull { it is ArticleListFragment } as? ArticleListFragment
                            ?: ArticleListFragment()
                    replaceFragment(articleListFragment, frontPagePlaceholder)
                    JPLog.debug(
                        this@ArticleListActivity.logTag(),
                        "replaceFragmentWithSectionIfWanted() after replaceFragment(articleListFragment, frontPagePlaceholder)."
                    )
                }
            }
        }
    }

    /**
     * The bottom bar and the mini player container are hidden for article web views and shown for
     * every other fragment; null and PodcastFragment leave them as they are. Visibility is written
     * only when it differs.
     */
    internal fun ActivityArticleListBinding.updateBottomBarVisibility(fragment: Fragment?) {
        if (fragment == null || fragment is PodcastFragment) {
            return
        }
        val isWebView = fragment is ArticleWebViewFragment
        val shouldBeVisible = !isWebView
        if ((navigationBottom.visibility == View.VISIBLE) != shouldBeVisible) {
            navigationBottom.visibility = if (shouldBeVisible) View.VISIBLE else View.GONE
        }
        if ((mediaplayerFragmentContainer.visibility == View.VISIBLE) != shouldBeVisible) {
            mediaplayerFragmentContainer.visibility = if (shouldBeVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Checkable group 0 is made non-exclusive while items are set, because an exclusive group
     * checks an item even when asked to uncheck it, so NONE could not clear the bar. Exclusivity
     * is restored afterwards. Example: LATEST_NEWS checks only that item, and NONE unchecks every
     * item.
     */
    private fun setBottomNavSelection(bottomNavigationItemEnum: BottomNavigationItemEnum) {
        val view = getBottomNavigationView() ?: return
        val targetId = when (bottomNavigationItemEnum) {
            BottomNavigationItemEnum.FRONTPAGE -> R.id.navigation_bottom_frontpage
            BottomNavigationItemEnum.LATEST_NEWS -> R.id.navigation_bottom_latest_news
            BottomNavigationItemEnum.PODCAST -> R.id.navigation_bottom_podcast
            BottomNavigationItemEnum.READING_LIST -> R.id.navigation_bottom_reading_list
            BottomNavigationItemEnum.NONE -> null
        }
        view.menu.setGroupCheckable(0, true, false)
        val menu = view.menu
        val size = menu.size()
        for (index in 0 until size) {
            val menuItem = menu.getItem(index)
            menuItem.isChecked = targetId != null && menuItem.itemId == targetId
        }
        view.menu.setGroupCheckable(0, true, true)
    }

    fun applyToolbarTitleDefaults(title: String?, showToolbarImage: Boolean = false) = applyToolbar(title, showToolbarImage)

    fun openArticleWithDefaults(closeButtonFragmentType: CloseButtonFragmentType?, articleId: String) =
        openArticle(closeButtonFragmentType, articleId)

    fun refreshIfNeeded() = refreshDataIfViewModelIsInitialized()

    /**
     * Hands the consent screen only a weak reference to this activity.
     */
    fun showConsent() = elraTro.showConsentManager(WeakReference(this))

    /**
     * The four listed menu item types show their logo and return first. Otherwise a non-blank
     * title is shown unless an image is requested, and every other case shows the default toolbar.
     * Example: applyToolbar("Sport") shows the title, while applyToolbar("Sport", true) shows the
     * default.
     */
    fun applyToolbar(title: String?, showToolbarImage: Boolean = false, menuItemType: String? = null) {
        when (menuItemType) {
            "JP_LOKAL_VIBORG" -> {
                showToolbarLogo(R.drawable.ic_jp_viborg_logo)
                return
            }
            "JP_LOKAL_RANDERS" -> {
                showToolbarLogo(R.drawable.ic_jp_randers_logo)
                return
            }
            "JP_LOKAL_HORSENS" -> {
                showToolbarLogo(R.drawable.ic_jp_horsens_logo)
                return
            }
            "JP_LOKAL_VEJLE" -> {
                showToolbarLogo(R.drawable.ic_jp_vejle_logo)
                return
            }
        }
        if (!showToolbarImage && !title.isNullOrBlank()) {
            showToolbarTitle(title)
            return
        }
        showToolbarDefault()
    }

    private fun showToolbarLogo(logoId: Int) {
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbarBinding?.let {
            it.tvToolbarTitle.visibility = View.GONE
            it.toolbarLogo.setImageResource(logoId)
            it.toolbarLogo.visibility = View.VISIBLE
        }
    }

    private fun showToolbarDefault() {
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbarBinding?.let {
            it.tvToolbarTitle.visibility = View.VISIBLE
            it.toolbarLogo.visibility = View.GONE
        }
    }

    /**
     * Uses the action bar's own title and hides both custom views; the logo and default modes turn
     * the action bar title off again.
     */
    private fun showToolbarTitle(title: String) {
        supportActionBar?.setDisplayShowTitleEnabled(true)
        toolbarBinding?.let {
            it.tvToolbarTitle.visibility = View.GONE
            it.toolbarLogo.visibility = View.GONE
        }
        supportActionBar?.title = title
    }

    /**
     * The divider that shows is the one under the status message when that message is visible,
     * otherwise the brand divider; only the chosen one is changed. Passing true hides it.
     */
    fun setDividerBrandVisible(hideDividerBrandVisibility: Boolean = false) {
        binding?.let {
            (if (it.statusMessage.visibility == View.VISIBLE) it.dividerBrandStatusMessage else it.dividerBrand)
                .visibility = if (hideDividerBrandVisibility) View.GONE else View.VISIBLE
        }
    }

    /**
     * Colours both dividers, so whichever one setDividerBrandVisible shows has the same colour.
     */
    fun setDividerColor(color: Int) {
        binding?.let {
            SectionColors.applyDividerColor(resources, it.dividerBrand, color)
            SectionColors.applyDividerColor(resources, it.dividerBrandStatusMessage, color)
        }
    }

    fun setLiftOnScroll(shouldLiftOnScroll: Boolean) {
        binding?.appBarLayout?.setLiftOnScroll(shouldLiftOnScroll)
    }

    /**
     * Posted to the root view, so the check runs on a later main-loop pass instead of during the
     * caller's work.
     */
    fun refreshCurrentFragment(fragment: Fragment?) {
        val binding = binding ?: return
        binding.root.post {
            binding.updateBottomBarVisibility(fragment)
        }
    }

    /**
     * Returns null when there is no binding and Unit after showImage completes, so callers can
     * tell whether it ran.
     */
    suspend fun showHeaderImage(imageUrl: String?): Unit? {
        val binding = binding ?: return null
        binding.showImage(imageUrl)
        return Unit
    }

    /** Plays the "added to reading list" notice over the reading-list tab. */
    suspend fun loadImageUrl(imageUrl: String?) {
        val binding = binding ?: return
        animateReadingListAdded(binding, imageUrl)
    }

    /** Fades the "removed from reading list" notice in and out. */
    suspend fun loadFragmentSuspend() {
        val binding = binding ?: return
        fadeInThenHide(binding)
    }

    suspend fun hideHeaderImage(): Unit? {
        val binding = binding ?: return null
        return binding.hideImage()
    }

    /**
     * Selects the bottom tab for a fragment. The reading list always selects its own tab. List and
     * section fragments reselect from their URL only when the flag is true: replaceFragment passes
     * false and the back-stack listener passes true. Podcast list menus select the podcast tab
     * when that tab is enabled, and everything else clears the selection.
     */
    internal fun updateToolbarForFragment(fragment: Fragment?, handleArticleListFragment: Boolean) {
        when (fragment) {
            null -> return

            is ReadingListFragment -> setBottomNavSelection(BottomNavigationItemEnum.READING_LIST)
            is ArticleListFragment -> if (handleArticleListFragment) {
                selectBottomNavForTemplate(fragment.getSectionUrl())
            }

            is SectionWebViewFragment -> if (handleArticleListFragment) {
                selectBottomNavForTemplate(fragment.getArticleListKey())
            }

            else -> when {
                BuildConfig.PODCAST_TAB_ENABLED && fragment is PodcastListsMenuFragment ->
                    setBottomNavSelection(BottomNavigationItemEnum.PODCAST)

                else -> setBottomNavSelection(BottomNavigationItemEnum.NONE)
            }
        }
    }

    /**
     * A service page on top that already has the same title and URL is kept as it is. Otherwise an
     * attached one with the same title and URL is reused, and any mismatch creates a new fragment;
     * in both cases replaceFragment runs.
     */
    override fun openServicePage(item: SectionsItem) {
        lifecycleScope.launch(Dispatchers.Main) {
            if (currentFragment is ServicePageFragment) {
                val current = currentFragment as? ServicePageFragment
                val reused = current?.let {
                    reuseServicePage(
                        it,
                        item.getDisplayTitle(this@ArticleListActivity),
                        item.urlWithFallback,
                    )
                }
                if (reused != null) {
                    return@launch
                }
            }

            val existing = supportFragmentManager.fragments.firstOrNull { it is ServicePageFragment } as? ServicePageFragment
            val servicePageFragment = existing?.let {
                reuseServicePage(
                    it,
                    item.getDisplayTitle(this@ArticleListActivity),
                    item.urlWithFallback,
                )
            } ?: ServicePageFragment.newInstance(
                item.getDisplayTitle(this@ArticleListActivity),
                item.urlWithFallback
            )
            replaceFragment(servicePageFragment)
        }
    }

    /**
     * Returns the fragment only when both title and URL equal the requested ones, and null
     * otherwise; two null values count as equal.
     */
    internal fun reuseServicePage(
        fragment: ServicePageFragment,
        title: String?,
        url: String?,
    ): ServicePageFragment? = fragment.takeIf { it.title == title && it.url == url }

    override fun openDebug(title: String?) {
        lifecycleScope.launch(Dispatchers.Main) {
            if (currentFragment !is DebugFragment) {
                val fragment = supportFragmentManager.fragments.firstOrNull { it is DebugFragment } as? DebugFragment
                    ?: DebugFragment.newInstance(title)
                replaceFragment(fragment)
            }
        }
    }

    /**
     * Web-view builds: an item without a valid http(s) URL, or one that does not resolve to a
     * section, does nothing. Native builds: an article list on top opens the section itself,
     * otherwise a reused or new list is shown with the section.
     */
    override fun openSection(section: SectionsItem, sectionChangeType: SectionChangeType) {
        if (BuildConfig.OPEN_ARTICLES_AND_SECTIONS_IN_WEB_VIEW) {
            val webviewUrl = section.webviewUrl ?: return
            val url = webviewUrl.toHttpUrlOrNull() ?: return
            val identifier = abstractElraTro?.identifierFor(url) as? SectionWebViewIdentifier
            if (identifier != null) {
                openSectionWebView(identifier)
            }
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            val articleListFragment = currentFragment as? ArticleListFragment
            if (articleListFragment == null) {
                val fragment = supportFragmentManager.fragments.firstOrNull { it is ArticleListFragment } as? ArticleListFragment
                    ?: ArticleListFragment()
                // 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the matching run of main-tag
                // entries, which covers every entry replaceFragment adds, is popped before the
                // list is shown.
                supportFragmentManager.popBackStack("MAIN_ACTIVITY_FRAGMENT_TAG", 1)
                replaceFragment(fragment, section, sectionChangeType)
            } else {
                articleListFragment.openSection(section, sectionChangeType)
            }
        }
    }

    /**
     * Replaces the screen only when the section web view on top shows a different section id, or
     * when none is on top; the same section is left untouched.
     */
    fun openSectionWebView(sectionWebViewIdentifier: SectionWebViewIdentifier) {
        lifecycleScope.launch(Dispatchers.Main) {
            val currentSection = (currentFragment as? SectionWebViewFragment)?.getSectionOrNull()
            if (currentSection == null || currentSection.sectionId != sectionWebViewIdentifier.sectionId) {
                val fragment = SectionWebViewFragment.newInstance(sectionWebViewIdentifier.sectionId)
                replaceFragment(fragment)
            }
        }
    }

    /**
     * Maps the close button type to a fragment class, falling back to the build's default main
     * fragment. It then checks the fragment under the main tag and pops one entry at a time,
     * immediately, until that fragment is of the wanted class. Example: stack [list, search,
     * article] with ARTICLE_LIST pops article and search, then re-commits the list. If nothing
     * matches, the stack ends empty and a new list opens on the front page.
     */
    fun navigateBackTo(closeButtonFragmentType: CloseButtonFragmentType?) {
        val fragmentClass: Class<out Fragment> = when (closeButtonFragmentType) {
            CloseButtonFragmentType.SECTION_WEB_VIEW -> SectionWebViewFragment::class.java
            CloseButtonFragmentType.ARTICLE_LIST -> ArticleListFragment::class.java
            CloseButtonFragmentType.READING_LIST -> ReadingListFragment::class.java
            CloseButtonFragmentType.DEBUG -> DebugFragment::class.java
            CloseButtonFragmentType.PODCAST_LIST -> PodcastListFragment::class.java
            CloseButtonFragmentType.SEARCH -> SearchFragment::class.java
            CloseButtonFragmentType.SERVICE_PAGE -> ServicePageFragment::class.java
            else -> if (BuildConfig.OPEN_ARTICLES_AND_SECTIONS_IN_WEB_VIEW) {
                SectionWebViewFragment::class.java
            } else {
                ArticleListFragment::class.java
            }
        }
        // Pop the back stack until a main fragment of the wanted type is on top
        var index = supportFragmentManager.backStackEntryCount - 1
        var fragment: Fragment? = null
        while (index > -1) {
            val entry = supportFragmentManager.getBackStackEntryAt(index)
            val candidate = supportFragmentManager.findFragmentByTag(entry.name)
            if (candidate != null && candidate.javaClass == fragmentClass &&
                candidate.tag == "MAIN_ACTIVITY_FRAGMENT_TAG"
            ) {
                fragment = candidate
                break
            }
            supportFragmentManager.popBackStackImmediate()
            index--
        }
        if (fragment == null) {
            val articleListFragment = ArticleListFragment()
            lifecycleScope.launch {
                replaceFragment(articleListFragment, frontPagePlaceholder)
            }
            return
        }
        // Uses a plain commit, so this must run before the activity's state is saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment, "MAIN_ACTIVITY_FRAGMENT_TAG").commit()
    }

    /**
     * The tracking flag is set on every opening, including when the fragment is reused.
     */
    override fun openSearch() {
        lifecycleScope.launch(Dispatchers.Main) {
            if (currentFragment !is SearchFragment) {
                val fragment = supportFragmentManager.fragments.firstOrNull { it is SearchFragment } as? SearchFragment
                    ?: SearchFragment()
                fragment.tracking.value = true
                replaceFragment(fragment)
            }
        }
    }

    override fun getBottomNavigationView(): BottomNavigationView? {
        return binding?.navigationBottom
    }

    override fun openSettings() {
        lifecycleScope.launch(Dispatchers.Main) {
            if (currentFragment !is SettingsFragment) {
                val fragment = supportFragmentManager.fragments.firstOrNull { it is SettingsFragment } as? SettingsFragment
                    ?: SettingsFragment()
                replaceFragment(fragment)
            }
        }
    }

    override fun closeDrawers() {
        binding?.drawerLayout?.closeDrawers()
    }

    /**
     * Each tab builds a section item with its fixed key and, in web-view builds, a URL for the
     * current environment; native builds get a null URL and go by the key. Returning true lets the
     * bar mark the item selected. The podcast tab returns false when disabled, and does nothing
     * when the menu has no audio item.
     */
    private fun onBottomNavItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.navigation_bottom_frontpage -> {
                val title = menuItem.title?.toString()
                val url = abstractElraTro?.defaultUrl(AuthState.buildEnvironment())?.toString()
                openSection(SectionsItem(null, "free", title, "frontpage_free", null, webviewUrl = url))
                return true
            }

            R.id.navigation_bottom_latest_news -> {
                val title = menuItem.title?.toString()
                val url = abstractElraTro?.rootUrl(AuthState.buildEnvironment())?.resolve("latestnews")?.toString()
                openSection(SectionsItem(null, "free", title, "latestnews", null, webviewUrl = url))
                return true
            }

            R.id.navigation_bottom_podcast -> {
                if (BuildConfig.PODCAST_TAB_ENABLED) {
                    articleListViewModel.getMenu()?.firstJPPolAudioMenuItem?.let { section ->
                        openPodcastListsMenu(section)
                    }
                    return true
                }
                return false
            }

            R.id.navigation_bottom_reading_list -> {
                showReadingList(menuItem.title.toString())
                return true
            }

            else -> return false
        }
    }

    /**
     * Returns false when Play Services are unavailable; only the first failure per activity
     * instance is logged, with the readable error text.
     */
    internal fun checkGooglePlayServices(): Boolean {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(this)
        if (result != ConnectionResult.SUCCESS) {
            if (!googleServicesErrorLogged) {
                // It is a new error, so log it to Crashlytics
                crashlytics.log("Could not connect to Google Play Services with error code: " + googleAPI.getErrorString(result))
                googleServicesErrorLogged = true
            }
            return false
        }
        return true
    }

    /**
     * Commits immediately, without a back-stack entry and allowing state loss, so the mini player
     * shows even when called late and back never removes it.
     */
    fun showPodcastFragment() {
        lifecycleScope.launch(Dispatchers.Main) {
            val fragment = podcastFragment
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.mediaplayer_fragment_container, fragment, "MAIN_ACTIVITY_MEDIA_FRAGMENT_TAG")
            transaction.disallowAddToBackStack()
            transaction.commitNowAllowingStateLoss()
        }
    }

    /**
     * Called from onPause and onDestroy. It stops the service only in builds that enable it, and
     * any exception is ignored.
     */
    fun stopPodcastService() {
        if (BuildConfig.PODCAST_SERVICE_ENABLED) {
            try {
                stopService(PodcastService.createIntent(applicationContext))
            } catch (all: Exception) {
            }
        }
    }

    internal fun bindPlaybackService() {
        if (BuildConfig.PODCAST_SERVICE_ENABLED) {
            getPodcastService()
            val intent: Intent = PodcastService.createIntent(applicationContext)
            try {
                applicationContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            } catch (all: Exception) {
                JPLog.logException(crashlytics, logTag(), all.fillInStackTrace())
            }
        }
    }

    /**
     * Launches the custom tab from this activity for callers that hold a CustomTabsIntent.
     */
    fun CustomTabsIntent.launchCustomTab(uri: Uri) {
        launchUrl(this@ArticleListActivity, uri)
    }

    // Opens the VideoFragment in a full screen dialog
    fun openVideoFullscreen(url: String) {
        // Does nothing while offline. The URL is compared with a VideoFragment under the media
        // tag. A new fragment is added under the fullscreen dialog tag, immediately and without a
        // back-stack entry.
        longDelayDispatcher.throttle { withContext(Dispatchers.Main) {
            if (NetworkConnectivityMonitor.isConnected()) {
                val videoFragment = mediaFragment as? VideoFragment
                if (videoFragment?.url != url) {
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.add(VideoFragment.newInstance(url), "FULLSCREEN_DIALOG_FRAGMENT_TAG")
                    transaction.disallowAddToBackStack()
                    transaction.commitNowAllowingStateLoss()
                }
            }
        } }
    }

    override fun getSnackbarContainer(): CoordinatorLayout? {
        return binding?.coordinatorLayout
    }

    /**
     * This is lifecycleScope, so SnackbarHost work launched in it is cancelled when the activity
     * is destroyed.
     */
    override fun getCoroutineScope(): CoroutineScope {
        return lifecycleScope
    }

    fun getActivityResultLauncher() = updateResultLauncher

    /**
     * Weak references let other holders reach the view models without keeping them alive.
     */
    fun sharedViewModelReference(): WeakReference<SharedViewModel> {
        return WeakReference(sharedViewModel)
    }

    fun articleListViewModelReference(): WeakReference<ArticleListViewModel> {
        return WeakReference(articleListViewModel)
    }

    /**
     * Returns null while elraTro is not yet set, instead of throwing on the
     * uninitialized lateinit.
     */
    internal fun getElraTroOrNull(): ElraTro? {
        return try {
            if (::elraTro.isInitialized) {
                elraTro
            } else {
                null
            }
        } catch (t: Exception) {
            JPLog.logException(crashlytics, logTag(), t.fillInStackTrace(), "")
            null
        }
    }

    /**
     * Runs RegisterActivityAction through the updateReadyState throttle; nothing happens while
     * elraTro is unset.
     */
    fun registerActivity() {
        val elraTro = getElraTroOrNull()
        if (elraTro != null) {
            updateReadyState.throttle(RegisterActivityAction(elraTro, this))
        }
    }

    /**
     * Each sheet is a new fragment shown with showNow. Its retry action calls tryAgain with the
     * same source the sheet was shown for.
     */
    fun showBottomSheet(readingListSource: ReadingListSource, tryAgain: (ReadingListSource) -> Unit) {
        val fragment = JPBottomSheetDialogFragment()
        fragment.setGiftCallback(ShowBottomSheetAction(readingListSource, fragment) { tryAgain(readingListSource) })
        fragment.showNow(supportFragmentManager, null)
    }

    fun showSheetWithCheck() {
        val fragment = JPBottomSheetDialogFragment()
        fragment.setGiftCallback(ShowSheetWithCheck(fragment, this))
        fragment.showNow(supportFragmentManager, null)
    }

    fun showUpdateSheet(readingListSource: ReadingListSource, tryAgain: (ReadingListSource) -> Unit) {
        val fragment = JPBottomSheetDialogFragment()
        fragment.setGiftCallback(ShowUpdateSheetAction(readingListSource, fragment) { tryAgain(readingListSource) })
        fragment.showNow(supportFragmentManager, null)
    }

    /**
     * Only on Android 13 (API 33) and above, only while notifications are off, and only if the app
     * never asked before. The asked flag is written right after launching, whatever the user
     * answers.
     */
    fun requestNotificationPermission() {
        // Request notifications permission if necessary
        if (Build.VERSION.SDK_INT >= 33 && !NotificationManagerCompat.from(applicationContext).areNotificationsEnabled()) {
            val hasAskedKey = getString(R.string.sharedpreferences_have_asked_for_notifications_permission_key)
            val preferences = getDefaultPreferences()
            if (!preferences.getBoolean(hasAskedKey, false)) {
                notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
                val editor = preferences.edit()
                editor.putBoolean(hasAskedKey, true)
                editor.apply()
            }
        }
    }

    /**
     * The media id is compared with the loaded metadata. For the same episode, PlaybackStateCompat
     * states 1 (stopped) and 2 (paused) resume, 3 (playing) pauses, and any other state goes to
     * playOrResumeEpisode; with no state nothing happens. A different episode always goes to
     * playOrResumeEpisode.
     */
    fun playPodcastEpisode(podcastEpisode: AbstractPodcastEpisode, articleId: String?) {
        val metadataMediaId = mediaMetadata?.getString("android.media.metadata.MEDIA_ID")
        if (metadataMediaId == podcastEpisode.getId()) {
            val state = playbackState
            if (state != null) {
                when (state.state) {
                    1 -> resumePodcast()
                    2 -> resumePodcast()
                    3 -> pausePodcast()
                    else -> playOrResumeEpisode(podcastEpisode, articleId)
                }
            }
            return
        }
        playOrResumeEpisode(podcastEpisode, articleId)
    }

    /**
     * Offline, it shows a snackbar. Online, it binds, shows the mini player and starts the service
     * with the play intent.
     */
    fun playOrResumeEpisode(podcastEpisode: AbstractPodcastEpisode, articleId: String?) {
        longDelayDispatcher.throttle {
            if (NetworkConnectivityMonitor.isConnected()) {
                bindPlaybackService()
                showPodcastFragment()
                startService(PodcastService.playIntent(applicationContext, podcastEpisode, articleId))
            } else {
                showSnackbarWithDefaults(R.string.loading_no_internet)
            }
        }
    }

    /**
     * True only when the state is 3 (playing) and the loaded media id equals the given one; both
     * reads bind the service as a side effect.
     */
    fun isPodcastEpisodePlaying(podcastEpisodeId: String): Boolean {
        val isPlaying = playbackState?.state == 3
        val isSameEpisode = mediaMetadata?.getString("android.media.metadata.MEDIA_ID") == podcastEpisodeId
        return isPlaying && isSameEpisode
    }

    private fun showBrowserNotSupportedDialog() {
        val dialog = AlertDialog.Builder(this)
            .setTitle(getString(R.string.authmanager_browser_not_supported_title))
            .setMessage(getString(R.string.authmanager_browser_not_supported_description))
            .setPositiveButton(getString(R.string.okay_button), null)
            .create()
        dialog.show()
    }

    /**
     * Offline, offline-with-fallback and automatic silent syncs never show the message. Other
     * methods show it, but not while the update snackbar blocks other snackbars.
     */
    internal fun showSyncErrorMessage(syncMethod: SyncMethod, stringRes: Int) {
        if (syncMethod != SyncMethod.OFFLINE && syncMethod != SyncMethod.OFFLINE_WITH_FALLBACK &&
            syncMethod != SyncMethod.AUTOMATIC_SILENT
        ) {
            showSnackbarWithDefaults(stringRes)
        }
    }

    /**
     * Skipped while the in-app update snackbar is shown, unless the caller overrides the block.
     */
    fun showSnackbarWithDefaults(stringRes: Int, overrideBlockSnackbarsForInAppUpdate: Boolean = false) {
        if (shortDelayDispatcher.value && !overrideBlockSnackbarsForInAppUpdate) {
            return
        }
        showSnackbar(getString(stringRes))
    }

    fun showSnackbarMessage(message: String, overrideBlockSnackbarsForInAppUpdate: Boolean = false) {
        if (shortDelayDispatcher.value && !overrideBlockSnackbarsForInAppUpdate) {
            return
        }
        showSnackbar(message)
    }

    /**
     * The block flag is set first and cleared in onDismissed, which also removes its own callback.
     * The snackbar stays until dismissed, and its action runs CompleteUpdateAction on Main.
     */
    internal fun showUpdateReadySnackbar() {
        shortDelayDispatcher.value = true
        val layout = getSnackbarContainer() ?: return
        val snackbar = Snackbar.make(layout, getString(R.string.app_update_ready_text), Snackbar.LENGTH_INDEFINITE).apply {
            setAction(getString(R.string.app_update_ready_action_text)) {
                lifecycleScope.launch(Dispatchers.Main, block = CompleteUpdateAction(this@ArticleListActivity))
            }
            addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    shortDelayDispatcher.value = false
                    super.onDismissed(transientBottomBar, event)
                    this@apply.removeCallback(this)
                }
            })
        }
        snackbar.styleSnackbar().show()
    }

    /**
     * Asks for update info on IO. Only when an update is available and the platform allows the
     * type does it register the install listener and start the flow. Example: FLEXIBLE with
     * UPDATE_AVAILABLE and the type allowed starts the flow; any other availability only logs the
     * request.
     */
    internal fun requestAppUpdate(updateType: Int) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val appUpdateInfo = appUpdateManager.requestAppUpdateInfo()
                Log.i(
                    "INAPP_LOG_TAG",
                    "An update was requested. Type: " + when (updateType) {
                        AppUpdateType.FLEXIBLE -> "FLEXIBLE"
                        AppUpdateType.IMMEDIATE -> "IMMEDIATE"
                        else -> "Unknown"
                    }
                )

                // Checks that the platform will allow the specified type of update.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                    appUpdateInfo.isUpdateTypeAllowed(updateType)
                ) {
                    Log.i("INAPP_LOG_TAG", "An update was available.")

                    appUpdateManager.registerListener(installStateListener)

                    startUpdateFlow(appUpdateInfo, updateType)
                }
            } catch (exception: Exception) {
                Log.i("INAPP_LOG_TAG", "Update failed.", exception)
                JPLog.logException(crashlytics, "INAPP_LOG_TAG", exception.fillInStackTrace())
            }
        }
    }

    /**
     * Starts the Play update flow from this activity. The task's result code goes to
     * handleUpdateStatus, and failures, including exceptions thrown while starting, are logged.
     */
    internal fun startUpdateFlow(updateInfo: AppUpdateInfo, updateType: Int) {
        try {
            val task = appUpdateManager.startUpdateFlow(
                updateInfo,
                this,
                AppUpdateOptions.newBuilder(updateType).build()
            )
            val onUpdateResult: (Int?) -> Unit = { resultCode -> handleUpdateStatus(updateType, resultCode) }
            task.addOnSuccessListener(onUpdateResult).addOnFailureListener { logUpdateFailure(it) }
        } catch (exception: Exception) {
            JPLog.logException(crashlytics, "INAPP_LOG_TAG", exception.fillInStackTrace(), "Update failed.")
        }
    }

    /**
     * Flexible update outcomes are only logged. For immediate updates, a cancel finishes and
     * removes the task, which closes the app. Any code other than cancel or failure, null
     * included, is logged as success.
     */
    private fun handleUpdateStatus(updateType: Int, resultCode: Int?) {
        when (updateType) {
            AppUpdateType.FLEXIBLE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> Log.i("INAPP_LOG_TAG", "Flexible update succeeded.")
                    Activity.RESULT_CANCELED -> Log.i("INAPP_LOG_TAG", "Flexible update was canceled.")
                    RESULT_IN_APP_UPDATE_FAILED -> Log.d("INAPP_LOG_TAG", "Flexible update failed.")
                }
            }

            AppUpdateType.IMMEDIATE -> {
                when (resultCode) {
                    Activity.RESULT_CANCELED -> {
                        JPLog.info("INAPP_LOG_TAG", "Immediate update was canceled.")
                        finishAndRemoveTask()
                    }

                    RESULT_IN_APP_UPDATE_FAILED -> Log.d("INAPP_LOG_TAG", "Immediate update failed.")

                    else -> Log.d("INAPP_LOG_TAG", "Immediate update succeeded.")
                }
            }

            else -> Log.e("INAPP_LOG_TAG", "Unknown type: $updateType")
        }
    }

    private fun logUpdateFailure(exception: Exception) {
        Log.i("INAPP_LOG_TAG", "Update failed.", exception)
        JPLog.logException(crashlytics, "INAPP_LOG_TAG", exception.fillInStackTrace())
    }

    private fun handleUpdateResult(resultCode: Int) {
        articleListViewModel.handleActivityResult(resultCode)
    }

    /**
     * A VIEW action without data does not count as an app link.
     */
    private fun Intent.isViewIntent(): Boolean {
        return action == "android.intent.action.VIEW" && data != null
    }

    /**
     * True when either notification key is present, even if its value is null or empty.
     */
    private fun Bundle.hasIntentExtras(): Boolean {
        return containsKey(keyId) || containsKey(keyUrl)
    }
}
