/*
 * Hosts one article as a Compose screen and connects it to the host activity's reading list,
 * playback and sheet features. onCreate reads the article id, referer and close button type from
 * the arguments that newInstance stored, and passes the id and referer to the view model before
 * any view exists. The renderer gets this fragment and the view; this fragment supplies it with
 * PNG data URIs for icons, a reading list bridge and helpers that start intents. While the
 * fragment is resumed, a main-thread handler checks the activity's playback state every 600 ms;
 * onResume starts the chain and onPause stops it.
 */
package dk.jp.android.features.articleWebView

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.actions.findArticleListActivity
import app.actions.setOrientationLocked
import app.actions.setPortraitOrientation
import app.actions.logTag
import article.ReadingListHandler
import app.articlewebview.ArticleWebViewViewModel
import toolbar.ToolbarConfig as CloseButtonType
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import dagger.hilt.android.AndroidEntryPoint
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.utils.JPBottomSheetDialogFragment
import dk.jp.common.JPLog
import app.webview.identifier.ArticleWebViewIdentifier
import java.io.ByteArrayOutputStream
import kotlinx.atomicfu.AtomicBoolean
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.readinglist2.ErrorSource
import app.referer.ExternalReferer
import app.res.DrawableResources
import app.res.StringResources

@AndroidEntryPoint
class ArticleWebViewFragment : Hilt_ArticleWebViewFragment() {
    internal val viewModel: ArticleWebViewViewModel by viewModels()
    /**
     * Runs the delayed state checks. onResume clears all of its pending callbacks before starting
     * a new chain, so at most one chain is queued after a resume.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Visibility state for this fragment
     */
    internal val visibilityState: AtomicBoolean = atomic(false)

    /**
     * Stays null until onCreate reads it from the arguments; toolbarConfig returns it on every
     * access.
     */
    internal var closeButtonType: CloseButtonType? = null
    override val toolbarConfig: CloseButtonType? get() = closeButtonType

    companion object {
        /**
         * The string keys must match the ones read in onCreate, by articleId and by setSource.
         * Both nullable values are stored with putSerializable, so null is a valid value for
         * either.
         */
        fun newInstance(
            closeButtonType: CloseButtonType?,
            articleId: Int,
            externalReferer: ExternalReferer?,
        ) = ArticleWebViewFragment().apply {
            arguments = Bundle().apply {
                putSerializable(
                    "CLOSE_BUTTON_FRAGMENT_TYPE_BUNDLE_KEY",
                    closeButtonType,
                )
                putInt("article_id_key", articleId)
                putSerializable(
                    "external_referer_key",
                    externalReferer,
                )
            }
        }
    }

    /**
     * Bridge that lets the article content add and remove reading list items
     */
    inner class ArticleWebViewBridge : ReadingListHandler {
        override fun removeFromReadingList(index: Int) {
            // Launching in lifecycleScope cancels the update when the fragment is destroyed; the
            // index is passed on as the article id.
            lifecycleScope.launch {
                updateReadingList(index, ErrorSource.REMOVE)
            }
        }

        override fun addToReadingList(index: Int) {
            lifecycleScope.launch {
                updateReadingList(index, ErrorSource.ADD)
            }
        }

        /**
         * Reads the view model's state on every access, so the bridge never holds a stale copy.
         */
        override val readingListState get() = viewModel.currentReadingListState
    }

    internal val bridge = ArticleWebViewBridge()

    /**
     * Lazy, so each drawable is encoded only once, on first use; it needs resources, so the
     * fragment must be attached.
     */
    internal val placeholderImage by lazy {
        drawableResourceToDataUri(DrawableResources.image_placeholder_1x1)
    }

    internal val playIcon by lazy { drawableResourceToDataUri(DrawableResources.ic_podcast_play) }
    internal val pauseIcon by lazy { drawableResourceToDataUri(DrawableResources.ic_podcast_pause) }

    /**
     * The bitmap takes the drawable's intrinsic size, for example 24x24 for a 24dp icon at mdpi;
     * Bitmap.createBitmap throws if either side is zero or negative.
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)

        return bitmap
    }

    /** The id of the shown article, from the fragment's arguments. */
    val articleId: Int get() = requireArguments().getInt("article_id_key")

    /**
     * Reads the id from the view model's identifier rather than from the arguments; setSource
     * keeps that id unchanged.
     */
    fun getCurrentIndex(): Int = viewModel.getArticleIdentifier().articleId

    fun drawableResourceToDataUri(@DrawableRes drawableResource: Int): String {
        // VectorDrawableCompat.create returns null if the resource cannot be loaded as a vector;
        // that case skips encoding and returns the fixed fallback string.
        val drawable = VectorDrawableCompat.create(resources, drawableResource, context?.theme)
        return drawable?.let{
            val bitmap = drawableToBitmap(it)

            val outputStream = ByteArrayOutputStream()
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)

            val byteArray = outputStream.toByteArray()
            val base64 = Base64.encodeToString(byteArray, Base64.DEFAULT)

            "data:image/png;base64,$base64"
        } ?: run{
            JPLog.debug(logTag(), "Failed to get drawable from resource: $drawableResource")
            "something_went_wrong"
        }
    }

    /**
     * Returns false when there is no articleListActivity.
     */
    private fun isEpisodeQueued(podcastEpisodeId: String): Boolean = articleListActivity?.isPodcastEpisodePlaying(podcastEpisodeId) ?: false

    internal suspend fun updateReadingList(
        articleId: Int,
        errorSource: ErrorSource,
    ) {
        // The two retry sheets get a lambda that calls this method again with the same id and
        // source, so each failed retry can show another sheet. An unauthorized result shows a
        // sheet without a retry.
        viewModel.updateReadingList(
            articleId = articleId,
            readingListSourceEnum = errorSource,
            missingInternetConnectionAction = {
                articleListActivity?.showBottomSheet(
                    errorSource,
                    { lifecycleScope.launch { updateReadingList(articleId, errorSource) } },
                )
            },
            technicalErrorAction = {
                articleListActivity?.showUpdateSheet(
                    errorSource,
                    { lifecycleScope.launch { updateReadingList(articleId, errorSource) } },
                )
            },
            unauthorizedAction = {
                articleListActivity?.showSheetWithCheck()
            },
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ComposeView {
        val context = requireContext()

        val composeView =
            ComposeView(context).apply {
                // This coroutine only writes a log line, and it runs on the Default dispatcher.
                viewModel.viewModelScope.launch(Dispatchers.Default) {
                    JPLog.debug(this@ArticleWebViewFragment.logTag(), "Initializing ${viewModel.javaClass.simpleName}")
                }
                // post runs after the view is attached, on the UI thread, so the encoding does not
                // block onCreateView.
                post {
                    // Encode the icons ahead of time so the lazy values are ready
                    placeholderImage
                    playIcon
                    pauseIcon
                }
                // The renderer receives both the fragment and this ComposeView.
                setContent {
                    with(viewModel.material3ThemeCreator) {
                        WrappedMaterialTheme { ArticleContentRenderer(this@ArticleWebViewFragment, this@apply)() }
                    }
                }
            }
        return composeView
    }


    internal suspend fun monitorView(articleWebView: View) {
        // The launcher object is the block that runs on Main, and this call suspends until the
        // block finishes.
        withContext(Dispatchers.Main, ArticleSheetLauncher(articleWebView, this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get article identifier, validate and initialize viewModel
        val articleId = arguments?.getInt("article_id_key") ?: throw IllegalArgumentException("Article Id not valid")
        // API 33 and later use the typed lookup. Older versions cast with as?, so a value of the
        // wrong type gives null instead of an exception.
        val externalReferer =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getSerializable("external_referer_key", ExternalReferer::class.java)
            } else {
                @Suppress("DEPRECATION")
                arguments?.getSerializable("external_referer_key") as? ExternalReferer
            }
        // The identifier is set before onCreateView, so the content always has an article when it
        // first renders.
        viewModel.setWebViewIdentifier(ArticleWebViewIdentifier(articleId, externalReferer))

        // Retrieve close button type from arguments
        closeButtonType =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getSerializable("CLOSE_BUTTON_FRAGMENT_TYPE_BUNDLE_KEY", CloseButtonType::class.java)
            } else {
                @Suppress("DEPRECATION")
                (arguments?.getSerializable("CLOSE_BUTTON_FRAGMENT_TYPE_BUNDLE_KEY") as? CloseButtonType)
            }
    }

    override fun onDestroyView() {
        // onPause has already set the visibility flag to false, so this check runs once and does
        // not repeat.
        scheduleStateCheck()
        articleListActivity?.refreshPlaybackState()
        super.onDestroyView()
    }

    override fun onPause() {
        articleListActivity?.setPortraitOrientation()
        // Clearing the flag ends the repeat chain after the check that is already queued has run.
        visibilityState.value = false
        super.onPause()
    }

    override fun onResume() {
        articleListActivity?.setOrientationLocked()
        super.onResume()

        observeReadingState()

        viewModel.observeReadingListState()

        // Schedule visibility state check if we transitioned from not visible to visible
        if (visibilityState.compareAndSet(false, true)) {
            handler.removeCallbacksAndMessages(null)
            scheduleStateCheck()
        }

        // Update metadata
        articleListActivity?.mediaMetadata?.let { metadata ->
            viewModel.onMediaMetadataChanged(metadata)
        }
    }

    fun clearState() {
        viewModel.resetPlaybackState()
    }

    fun observeReadingState() {
        // The view model can call this lambda for any episode id to ask whether that episode is
        // playing.
        viewModel.updatePlayingState(
            isPodcastEpisodePlaying = { episodeId -> isEpisodeQueued(episodeId) },
        )
    }

    fun setSource(externalReferer: ExternalReferer?) {
        // Update the viewModel with the new referer
        viewModel.setWebViewIdentifier(viewModel.getArticleIdentifier().copy(externalReferer = externalReferer))
        // Also update the arguments to keep them in sync
        arguments?.putSerializable("external_referer_key", externalReferer)
    }


    // Refreshes the activity while audio is paused or playing, and repeats while the fragment is visible
    internal fun scheduleStateCheck(): Boolean =
        handler.postDelayed({
            // Runs 600 ms after being posted; it refreshes the activity only for the paused and
            // playing states, in the activity's own lifecycleScope.
            articleListActivity?.let { activity ->
                val state = activity.playbackState?.state
                if (state == PlaybackStateCompat.STATE_PAUSED || state == PlaybackStateCompat.STATE_PLAYING) {
                    activity.lifecycleScope.launch(
                        Dispatchers.Main,
                        block = ActivityRefreshCoroutine(activity, this, state),
                    )
                }
            }
            // Reschedules itself for as long as the fragment is still marked visible.
            if (visibilityState.value) {
                scheduleStateCheck()
            }
        }, 600L)

    fun onPlaybackStateChanged(playbackStateCompat: PlaybackStateCompat) {
        // Runs in the fragment's lifecycleScope, so the work is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch(
            Dispatchers.Main,
            block = PlaybackStateCoroutine(playbackStateCompat, this),
        )
    }

    internal fun startIntentSafely(
        articleWebView: View,
        intent: Intent,
    ) {
        // The activity is found from the view's context; if none is found, nothing is started and
        // no error is shown.
        articleWebView.context.findArticleListActivity()?.run {
            try {
                startActivity(intent)
            } catch (ex: Exception) {
                // Any exception is logged to Crashlytics, and then a sheet offers to retry.
                JPLog.logException(
                    Firebase.crashlytics,
                    this@ArticleWebViewFragment.logTag(),
                    ex,
                )

                showErrorSheet(
                    StringResources.bottom_sheet_dialog_fragment_technical_error_share_description,
                ) {
                    // Retries with the same view and intent, so each further failure shows a new
                    // sheet.
                    startIntentSafely(
                        articleWebView = articleWebView,
                        intent = intent,
                    )
                }
            }
        }
    }

    /**
     * An extension on the activity, so the sheet goes to the activity's supportFragmentManager.
     * showNow commits the dialog at once, and the callback gets the description, the dialog and
     * the retry action.
     */
    fun ArticleListActivity.showErrorSheet(
        @StringRes descriptionResource: Int,
        tryAgain: suspend () -> Unit,
    ) {
        val dialog = JPBottomSheetDialogFragment()

        dialog.setGiftCallback(DismissSheetCoroutine(descriptionResource, dialog, tryAgain))
        dialog.showNow(supportFragmentManager, null)
    }
}
