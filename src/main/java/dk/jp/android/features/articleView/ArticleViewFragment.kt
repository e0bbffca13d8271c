/*
 * Shows one article as a scrolling list and puts a child paywall over it when the user's access
 * does not cover the article. The article id and an optional referer come in through the
 * arguments. ArticleViewModel loads the article, and two flows are collected while the view is
 * started. Each UI state that carries an article sets the toolbar title, marks the article read,
 * builds the share intent, refills the adapter, applies the access check and tracks the view. Each
 * access update applies the paywall again. The content adapter outlives the view: onDestroyView
 * only detaches it, while pause, resume and onDestroy release, trim and reset it.
 */
package dk.jp.android.features.articleView

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import app.BuildConfig
import app.res.R
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.firebase.analytics.logEvent
import com.google.firebase.crashlytics.crashlytics
import consent.BaseElraTro
import web.content.ArticleFooter
import web.content.ArticleHeader
import web.content.RelatedArticlesContent
import web.content.RelatedHeader
import web.content.Content
import web.content.ImageContent
import web.content.VideoContent
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.ArticleBinding
import dk.jp.android.entities.capi.article.Article
import dk.jp.android.features.bannerAds.BannerAdMargin
import dk.jp.android.features.bannerAds.BannerAds
import dk.jp.android.features.elraTro.ConsentsHaveBeenUpdatedInterface
import dk.jp.common.JPLog
import dk.jp.common.NetworkConnectivityMonitor
import dk.jp.jpauthmanager.entities.internal.UserAccessData
import web.content.usableImages
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import article.content.ArticleContentParser
import app.article.AppSettings
import app.article.ArticleContentAdapter
import app.article.ArticleViewModel
import reading.ArticleStore
import app.referer.ExternalReferer
import app.article2.ContentKeyFactory
import app.auth.AuthManagerView
import app.actions.CodeThrottle
import app.actions.TrackingManager as JpTracking
import app.actions.ResultState
import app.actions.createSnackbar
import app.actions.simpleClassName
import app.actions.isLocked
import app.actions.logTag
import app.actions.setOrientationLocked
import app.actions.setPortraitOrientation
import app.actions.showTechnicalErrorWithoutDismiss
import app.actions.styleSnackbar

/**
 * Hilt injects the lateinit fields below, which is why several methods first check isInitialized
 * before using them.
 */
@AndroidEntryPoint
class ArticleViewFragment : Hilt_ArticleViewFragment(), PaywallFragment.OnFragmentInteractionListener, ConsentsHaveBeenUpdatedInterface {

    /**
     * The fragment-scoped ViewModel keeps its loaded article across view recreation, so
     * onCreateView compares its articleId with the argument before loading again.
     */
    private val viewModel by viewModels<ArticleViewModel>()

    @Inject
    lateinit var jpTracking: JpTracking
    @Inject
    lateinit var articleReadRepository: ArticleStore
    @Inject
    lateinit var elraTro: BaseElraTro

    /**
     * Read from the arguments in onCreate and set again in onCreateView. The retry action reloads
     * whatever id it holds; while it is null, nothing loads.
     */
    var articleId: String? = null
        private set
    private var binding: ArticleBinding? = null
    /**
     * Stays null until the first article arrives, then is rebuilt on every UI state that carries
     * an article.
     */
    var shareIntent: Intent? = null
        private set
    private var externalReferer: ExternalReferer? = null
    /**
     * While null, the snackbar falls back to the status message background color.
     */
    private var snackbarColor: Int? = null
    /**
     * Wraps onActionRequested so that repeated paywall requests within the 500L window run the
     * binding only once.
     */
    private val actionThrottle = CodeThrottle(500L)
    /**
     * Kept as a field rather than created per view, so content built for an earlier view can be
     * shown again without rebuilding.
     */
    private var articleContentAdapter = ArticleContentAdapter()

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        articleId = arguments?.getString(ARTICLE_ID_KEY)
        externalReferer = when {
            // From Tiramisu on, the typed getSerializable is used. Older releases use the
            // deprecated untyped call, and the safe cast turns a value of the wrong type into
            // null.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> arguments?.getSerializable(
                EXTERNAL_REFERER_KEY,
                ExternalReferer::class.java
            )
            else -> arguments?.getSerializable(EXTERNAL_REFERER_KEY) as? ExternalReferer
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel.viewModelScope.launch(Dispatchers.Default) {
            JPLog.debug(this@ArticleViewFragment.logTag(), "Initializing ${viewModel.simpleClassName()}")
        }

        val articleBinding = ArticleBinding.inflate(inflater, container, false)
        binding = articleBinding
        articleBinding.apply {
            // This layout manager lets applyAccessState stop scrolling while the paywall covers
            // the content.
            rwArticleContent.layoutManager = ModifyScrollabilityLayoutManager(rwArticleContent.context)
            rwArticleContent.adapter = articleContentAdapter

            // The retry action on the error layout reloads without the referer, and only when an
            // article id is known.
            constraintEmptyContent.showTechnicalErrorWithoutDismiss(R.string.bottom_sheet_dialog_fragment_technical_error_universal) {
                articleId?.let {
                    lifecycleScope.launch {
                        // The ViewModel passes a callback that shows the newer online version, and
                        // that callback runs only when the user taps the snackbar action.
                        viewModel.loadArticle(it, loadBlock = { showOnlineArticle ->
                            showArticleUpdatedMessage {
                                showOnlineArticle()
                            }
                        })
                    }
                }
            }

            this@ArticleViewFragment.viewLifecycleOwner.lifecycleScope.launch {
                this@ArticleViewFragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.uiStateFlow.collect { viewModelResult ->
                        constraintEmptyContent.root.isVisible = viewModelResult.resultState == ResultState.ERROR
                        viewModelResult.article?.let {
                            this@ArticleViewFragment.trackArticleView(it, viewModelResult.shouldTrack)
                        }
                    }
                }
            }
            // The paywall follows the user's access as it changes (login, logout, refresh).
            this@ArticleViewFragment.viewLifecycleOwner.lifecycleScope.launch {
                this@ArticleViewFragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // This calls applyAccessState with isInitialized left false, so an access
                    // change never forces a full adapter rebind.
                    viewModel.userAccessFlow.collect { applyAccessState(userData = it) }
                }
            }
        }

        val currentArticleId = arguments?.getString(ARTICLE_ID_KEY)
        val loadedArticleId = viewModel.articleId

        // A load starts only when the ViewModel has no article or a different one. For example,
        // when the view is recreated with id 123 already loaded, nothing is requested and the
        // collected state fills the list.
        if (loadedArticleId == null || loadedArticleId != currentArticleId) {
            currentArticleId?.let {
                articleId = it
            }
            articleId?.let {
                JPLog.debug(this@ArticleViewFragment.logTag(), "Received articleID: $it")
                // This uses the fragment's lifecycleScope rather than the view's, so a load that
                // has started keeps running through view recreation.
                lifecycleScope.launch(Dispatchers.Main) {
                    viewModel.loadArticle(it, externalReferer, loadBlock = { showOnlineArticle ->
                        showArticleUpdatedMessage {
                            showOnlineArticle()
                        }
                    })
                }
            }
        }

        return articleBinding.root
    }

    private fun showPaywallFragment(@IdRes placeholder: Int, fragment: Fragment) {
        // Replacing with a fixed tag means repeated calls swap the paywall instance instead of
        // stacking new ones, and removePaywallFragment can find it by that tag.
        childFragmentManager.beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .replace(placeholder, fragment, PAYWALL_FRAGMENT_TAG).commit()
    }

    private fun removePaywallFragment() {
        // Does nothing when no paywall is attached.
        childFragmentManager.findFragmentByTag(PAYWALL_FRAGMENT_TAG)?.let {
            childFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .remove(it).commit()
        }
    }

    private fun populateAdapter(article: Article) {
        // The body list is open to further additions. The bottom banner ads returned alongside it
        // are placed after the related header.
        val (contentObjects, bannerAds) = buildContentItems(article)

        // The reading-list control closes the body (view type 18; its key is the article id, as both reading lists take it).
        contentObjects += web.content.UrlContent(article.id.toString())
        contentObjects += RelatedHeader(article)

        // BannerAdMargin is added only when there are banner ads and no related articles follow
        // them. For example, ads with no related articles give the order …, RelatedHeader, ads,
        // margin.
        bannerAds?.let {
            contentObjects += it
            if (!article.hasRelatedArticles) {
                contentObjects += BannerAdMargin()
            }
        }

        if (article.hasRelatedArticles) {
            contentObjects += RelatedArticlesContent(article.relatedArticles)
        }

        // The holders made for this content know the article, e.g. to open a link to it in the browser.
        articleContentAdapter.articleId = viewModel.articleId
        // The items are built as a MutableList<Any>, so the cast to List<Content> is unchecked.
        @Suppress("UNCHECKED_CAST")
        articleContentAdapter.updateContent(context, contentObjects as List<Content>)
    }

    private fun logArticleOpen(articleId: String, externalReferer: ExternalReferer?) {
        Firebase.analytics.logEvent("article_open") {
            param("article_identifier", articleId)
            // The referer parameter is left out of the event when there is no referer or it has no
            // name.
            externalReferer?.name?.let {
                param("external_referer", it)
            }
        }
    }

    private fun onArticleLoaded(article: Article) {
        // Uses the ViewModel's id rather than article.id, and is skipped until injection has
        // happened.
        if (this::articleReadRepository.isInitialized) {
            viewModel.articleId?.let {
                articleReadRepository.markAsRead(it)
            }
        }

        prepareShareIntent(article)

        populateAdapter(article)
    }

    /**
     * Decides between content and paywall. When the article is unlocked, the content is always
     * shown. Otherwise, access is read as light or full depending on articleIsNeedingLightAccess,
     * and it must be granted with the device limit not reached. For example, a locked article with
     * null userData gives no access, so the paywall opens with pending true, logged-in false and
     * limit false.
     */
    private fun applyAccessState(isInitialized: Boolean = false, userData: UserAccessData? = viewModel.userAccessFlow.value) {
        if (viewModel.hasArticle()) {
            val article = viewModel.uiStateFlow.value.article
            val someAccessThresholdEnabled = isLocked(article)
            val fallbackThresholdEnabled = article?.articleIsNeedingLightAccess ?: false
            val hasDeviceLimitBeenReached = userData?.hasDeviceLimitBeenReached ?: false
            val userIsLoggedIn = userData?.isLoggedIn ?: false
            val accessVerificationIsPending = userData?.waitingForAccessDataGettingUpdated ?: true
            val fullAccessGranted = (if (fallbackThresholdEnabled) userData?.grantAccessLight else userData?.grantAccess) ?: false
            // Because && binds tighter than ||, this reads as !locked || (granted &&
            // !limitReached).
            val showArticleContent = someAccessThresholdEnabled.not() || fullAccessGranted && hasDeviceLimitBeenReached.not()

            when {
                showArticleContent -> {
                    removePaywallFragment()
                    AppSettings.instance.isPaywallVisible = false
                }
                else -> {
                    showPaywallFragment(R.id.placeholder_bottom, PaywallFragment.newInstance(accessVerificationIsPending, userIsLoggedIn, hasDeviceLimitBeenReached))
                    AppSettings.instance.isPaywallVisible = true
                }
            }
            (binding?.rwArticleContent?.layoutManager as? ModifyScrollabilityLayoutManager)?.setScrollable(showArticleContent)
            // Only onConfigurationChanged passes true here to force a full rebind.
            if (isInitialized) {
                articleContentAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun prepareShareIntent(article: Article) {
        shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, article.titles?.default?.trim())
            putExtra(Intent.EXTRA_TEXT, article.desktopUrl)
        }
    }

    // Sets the article's section as toolbar title, shows the article and tracks the view when asked to
    private fun trackArticleView(article: Article, shouldTrack: Boolean) {
        // Runs for every UI state that carries an article, not only the first one.
        val displaySectionName: String = article.displaySectionName
        articleListActivity?.applyToolbarTitleDefaults(displaySectionName, false)
        onArticleLoaded(article)

        // Runs after populateAdapter so that the rebuilt content sits under the correct paywall
        // state.
        applyAccessState()

        // Both the page view and the Firebase event use the ViewModel's currentRequest as the
        // referer, and both are skipped when shouldTrack is false.
        if (this::jpTracking.isInitialized && shouldTrack) {
            jpTracking.trackPageView(logTag() ?: "ArticleViewFragment", article.homeSectionId, article, viewModel.currentRequest)
            logArticleOpen(ContentKeyFactory.keyOf(article), viewModel.currentRequest)
        }
    }

    override fun onActionRequested() {
        // Binds the activity only when it implements AuthManagerView. The WeakReference keeps the
        // ViewModel from holding the activity alive.
        actionThrottle.throttle {
            (activity as? AuthManagerView)?.let {
                viewModel.bindActivityFunctions(WeakReference(it))
            }
        }
    }

    fun refreshAdapter() {
        // Does nothing when no view exists.
        binding?.let { binding ->
            (binding.rwArticleContent.adapter as? ArticleContentAdapter)?.stopHolders()
        }
    }

    private suspend fun showArticleUpdatedMessage(listener: () -> Unit) {
        // The snackbar is built on Main. A detached fragment has no context, so it returns
        // silently, and any exception is logged to Crashlytics instead of being thrown.
        withContext(Dispatchers.Main) {
            try {
                val context = context ?: return@withContext

                val message = getText(R.string.article_view_article_updated_message).toString()

                val backgroundTint = snackbarColor ?: ContextCompat.getColor(context, R.color.status_message_background_color)

                // When articleListActivity is null, or the chain yields null, no message is shown
                // and the listener never runs.
                articleListActivity?.createSnackbar(
                    message,
                    resources.getInteger(R.integer.article_view_article_updated_message_duration_milliseconds)
                )
                    ?.setAction(R.string.article_view_article_updated_button) { listener() }
                    ?.styleSnackbar(backgroundTint)
                    ?.show()
            } catch (exception: Exception) {
                JPLog.logException(Firebase.crashlytics, this@ArticleViewFragment.logTag(), exception)
            }
        }
    }

    override suspend fun handleConsentUpdate() {
        // Consent changes arrive only while the fragment is registered between onResume and
        // onPause. Ads are refreshed on Main, and failures are logged rather than thrown.
        withContext(Dispatchers.Main) {
            try {
                articleContentAdapter.refreshAds()
            } catch (exception: Exception) {
                JPLog.logException(Firebase.crashlytics, this@ArticleViewFragment.logTag(), exception)
            }
        }
    }

    override fun onPause() {
        if (this::elraTro.isInitialized) {
            elraTro.removeObserver(this)
        }
        articleContentAdapter.release()

        articleListActivity?.let {
            // Undoes the onResume settings: lift-on-scroll goes back to the activity's startupFlag
            // and the orientation returns to portrait.
            it.setLiftOnScroll(it.startupFlag)
            it.setPortraitOrientation()
        }

        super.onPause()
    }

    override fun onResume() {
        if (this::elraTro.isInitialized) {
            elraTro.addObserver(this)
        }
        // Holders whose weak references have been cleared are skipped. distinct() checks each
        // tracked URL only once per holder, and URLs already read get their title reset.
        articleContentAdapter.trimViews()

        if (this::articleReadRepository.isInitialized) {
            articleContentAdapter.podcastHolders.forEach { reference ->
                reference.get()?.let { holder ->
                    holder.getTrackedUrls().distinct().forEach {
                        if (articleReadRepository.isRead(it)) {
                            holder.resetArticleTitle(it)
                        }
                    }
                }
            }
        }

        articleListActivity?.let {
            it.setLiftOnScroll(true)
            it.setOrientationLocked()
        }

        // The sign-in check is requested only while a network connection is reported.
        if (NetworkConnectivityMonitor.isConnected()) {
            viewModel.ensureSignedIn()
        }

        super.onResume()
    }

    override fun onDestroy() {
        // The view and its binding went in onDestroyView; the content adapter is reset here.
        articleContentAdapter.reset()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The view goes with its binding; the adapter keeps the content for the view made again.
        binding?.rwArticleContent?.adapter = null
        binding = null
        super.onDestroyView()
    }

    fun setPlaybackState(playbackStateCompat: Int) {
        articleContentAdapter.applyTextSize(playbackStateCompat)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebuilds the list from the current state, then applies access with a full rebind and
        // refreshes the holders on screen.
        viewModel.uiStateFlow.value.article?.let {
            populateAdapter(it)
        }
        applyAccessState(true)
        articleContentAdapter.refreshVisibleHolders()
    }

    companion object {
        private const val ARTICLE_ID_KEY = "article_id_key"
        private const val EXTERNAL_REFERER_KEY = "external_referer_key"
        private const val PAYWALL_FRAGMENT_TAG = "PAYWALL_FRAGMENT"

        /**
         * The referer may be null, and onCreate then reads it back as null.
         */
        fun newInstance(articleID: String,
                        externalReferer: ExternalReferer?): ArticleViewFragment {
            return ArticleViewFragment().apply {
                arguments = Bundle().apply {
                    putString(ARTICLE_ID_KEY, articleID)
                    putSerializable(EXTERNAL_REFERER_KEY, externalReferer)
                }
            }
        }

        /**
         * Takes the first non-null of the two. buildContentItems passes the second template entry
         * first, so for the bottom slot the template's second banner wins and its first is the
         * fallback.
         */
        private fun selectFirstBannerAds(bannerAds0: BannerAds?, bannerAds1: BannerAds?): BannerAds? {
            return (bannerAds0 ?: bannerAds1)?.withSmallDividerTopAndBottomMargin()
        }

        /**
         * Returns a value only when both are present. Because the arguments are swapped at the
         * call site, the top slot gets the template's first banner.
         */
        private fun selectBothBannerAds(bannerAds0: BannerAds?, bannerAds1: BannerAds?): BannerAds? {
            return if (bannerAds0 != null && bannerAds1 != null) bannerAds1.withoutTopDividerButExtraBottomDivider() else null
        }
    }

    /**
     * The header, media and footer items are added only when output starts empty, so a prefilled
     * list receives only the parsed body.
     */
    private fun buildContentItems(article: Article, output: MutableList<Any> = ArrayList()): Pair<MutableList<Any>, BannerAds?> {
        val templateBannerAds = viewModel.template?.toBannerAdsList()
        val bannerAds0 = templateBannerAds?.getOrNull(0)
        val bannerAds1 = templateBannerAds?.getOrNull(1)

        if (output.isEmpty()) {
            selectBothBannerAds(bannerAds1, bannerAds0)?.let { output.add(it) }
            output += ArticleHeader(article)
            // Prefer the primary top image, else the first one
            val url = article.topImages?.usableImages()?.let { images ->
                images.firstOrNull { it.primary } ?: images.firstOrNull()
            }?.small?.url
            // The build flag decides whether the top image goes before the video or image block or
            // after the footer.
            val imageBeforeMedia: Boolean = BuildConfig.TOP_IMAGE_BEFORE_MEDIA
            if (imageBeforeMedia) {
                output += ImageContent.fromUrl(url)
            }
            when {
                // A video with an iPhoneUrl takes precedence, and top images are used only when
                // there is no such video.
                article.video?.iPhoneUrl != null -> output += VideoContent(article)
                !article.topImages.isNullOrEmpty() -> output += ImageContent.fromTopImages(article)
            }
            output += ArticleFooter(article)
            if (!imageBeforeMedia) {
                output += ImageContent.fromUrl(url)
            }
        }

        // The body is parsed into the same list, and a null bodyText is parsed as an empty string.
        return ArticleContentParser().parseNodes(article.bodyText ?: "", output, article) to selectFirstBannerAds(bannerAds1, bannerAds0)
    }
}
