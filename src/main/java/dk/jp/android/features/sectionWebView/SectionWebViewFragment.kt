/*
 * Fragment that shows one section page as a Compose screen. onCreate reads the section id from the
 * fragment arguments and sets it as the view model's identifier before any view exists.
 * onCreateView then builds the ComposeView and sets the themed content. It also queues the
 * encoding of three drawables into PNG data URIs, which are cached lazily. Link clicks that
 * resolve to an article are sent to the hosting article list activity. The view model's current
 * identifier also decides which article list key applies.
 */
package dk.jp.android.features.sectionWebView

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.AndroidEntryPoint
import app.actions.logTag
import app.res.R
import app.webview.SectionWebViewViewModel
import app.webview.UrlCreator
import dk.jp.android.features.articleList.ArticleListViewModel
import dk.jp.common.JPLog
import app.section.SectionScreen
import app.webview.identifier.ArticleWebViewIdentifier
import app.webview.identifier.SectionWebViewIdentifier
import androidx.compose.runtime.Composable
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SectionWebViewFragment: Hilt_SectionWebViewFragment() {

    /**
     * Scoped to this fragment and public, so helpers such as AuthListenerRegistration can reach
     * the auth manager through it.
     */
    val viewModel by viewModels<SectionWebViewViewModel>()

    /**
     * Each lazy encodes its drawable only on the first read of its value, and later reads return
     * the same string.
     */
    private val placeholder = lazy { loadPlaceholder() }
    private val playIcon = lazy { loadPlayIcon() }
    private val pauseIcon = lazy { loadPauseIcon() }

    /**
     * Returns null when the current identifier is not a section, for example after it has switched
     * to an article.
     */
    fun getSectionOrNull() = viewModel.getWebViewIdentifierState().value as? SectionWebViewIdentifier
    val isPodcastSection get() = viewModel.isPodcastSectionSelected()
    val isArticleSection get() = viewModel.isCurrentSectionSelected()

    /** Back leaves the app from the front-page section; from any other section it goes back. */
    fun shouldExitOnBack() = isArticleSection

    /**
     * The podcast check comes first, so it wins if both flags are true. Sections that are neither
     * podcast nor front page get null.
     */
    fun getArticleListKey() = when {
        isPodcastSection -> ArticleListViewModel.resolveSectionKey(UrlCreator.PODCAST_SECTION)
        isArticleSection -> ArticleListViewModel.getFrontPageKey()
        else -> null
    }

    companion object {
        const val SECTION_ID_BUNDLE_KEY = "SECTION_ID_BUNDLE_KEY"

        /**
         * The id goes into the arguments bundle so it survives recreation of the fragment.
         * onCreate reads it back with the same key.
         */
        fun newInstance(id: Int): SectionWebViewFragment = SectionWebViewFragment()
            .apply {
                val bundle = Bundle()
                bundle.putInt(SECTION_ID_BUNDLE_KEY, id)
                arguments = bundle
            }
    }

    /**
     * Needs a drawable with a positive intrinsic size, because createBitmap rejects zero or
     * negative dimensions, and drawables without an intrinsic size report -1.
     */
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Produces a string such as "data:image/png;base64,iVBOR...". If the resource cannot be
     * loaded, it logs the failure and returns a fixed marker string instead of a data URI.
     */
    private fun loadDrawableDataUri(drawableResource: Int): String {
        val drawable =
            ResourcesCompat.getDrawable(resources, drawableResource, context?.theme)
                ?: run {
                    JPLog.error(
                        logTag(),
                        "Failed to get drawable from resource: $drawableResource"
                    )
                    return "something_went_wrong"
                }

        val bitmap = drawableToBitmap(drawable)
        val byteArrayOutputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        val base64String = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
        return "data:image/png;base64,$base64String"
    }

    private fun loadPlaceholder() = loadDrawableDataUri(R.drawable.image_placeholder_1x1)
    private fun loadPlayIcon() = loadDrawableDataUri(R.drawable.ic_podcast_play)
    private fun loadPauseIcon() = loadDrawableDataUri(R.drawable.ic_podcast_pause)

    private fun getPlaceholder() = placeholder.value
    private fun getPlayIcon() = playIcon.value
    private fun getPauseIcon() = pauseIcon.value

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        val composeView = ComposeView(requireContext())

        viewModel.viewModelScope.launch(Dispatchers.Main) {
            JPLog.info(logTag(), "Initializing ${viewModel.javaClass.simpleName}")
        }

        // Encode the images ahead of first use
        composeView.post {
            // Reading each value starts its lazy encoding on the main thread after this view's
            // queued work runs, not during onCreateView.
            getPlaceholder()
            getPlayIcon()
            getPauseIcon()
        }
        composeView.setContent {
            viewModel.material3ThemeCreator.WrappedMaterialTheme {
                SectionWebViewContent(composeView = composeView)
            }
        }

        return composeView
    }

    /**
     * The section page of the view model; article links open the article screen, other links load
     * in the web view, and the page title goes to the toolbar.
     */
    @Composable
    private fun SectionWebViewContent(composeView: ComposeView) {
        // onLinkClicked returns true only when the URL maps to an ArticleWebViewIdentifier. In
        // that case the article is opened later through composeView.post. The result stays true
        // even if articleListActivity is null when the posted block runs. Any other identifier
        // makes let return null, so the result is false.
        SectionScreen(
            webViewModel = viewModel,
            onLinkClicked = { _, _, url ->
                val identifier = viewModel.buildWebViewUrl(url) as? ArticleWebViewIdentifier
                identifier?.let { composeView.post { articleListActivity?.openArticle(null, it.articleId.toString()) } } != null
            },
            onTitleChanged = { title -> articleListActivity?.applyToolbar(title) },
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments throw IllegalArgumentException. A bundle without the key yields id 0,
        // which is the default of getInt.
        requireNotNull(arguments) { "Section Id not valid" }
            .getInt(SECTION_ID_BUNDLE_KEY)
            .let(::SectionWebViewIdentifier)
            .let(viewModel::setWebViewIdentifier)
    }
}
