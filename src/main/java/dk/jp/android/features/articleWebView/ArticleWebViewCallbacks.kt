package dk.jp.android.features.articleWebView

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import article.ArticleCallbacks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.res.AuthFlags
import widget.ArticleHostView

internal class ArticleWebViewCallbacks(
    private val fragment: ArticleWebViewFragment,
    private val view: ArticleHostView
) : ArticleCallbacks {
    private val articleWebViewBridge: ArticleWebViewFragment.ArticleWebViewBridge = fragment.articleWebViewBridge
    private val enabled: Boolean = AuthFlags.DefaultFlag03

    override fun share(articleUrlString: String, subject: String?) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"

        // Blank or null subjects are omitted; otherwise the trimmed subject is sent, e.g. " News "
        // becomes "News".
        if (!subject.isNullOrBlank()) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject.trim())
        }

        intent.putExtra(Intent.EXTRA_TEXT, articleUrlString)
        fragment.startIntentOf(view, intent)
    }

    override fun onPageLoaded(position: Int) {
        // Runs on Main because monitoring touches the view; tied to the fragment lifecycle, so it
        // stops with it.
        fragment.lifecycleScope.launch(Dispatchers.Main) { fragment.monitorViewAction(view) }
    }

    override fun onRetry() {
        // Posted to the view's queue so the pop runs after the current callback returns.
        view.post { fragment.openInBrowser() }
    }

    /**
     * Always mirrors isEnabled, which is fixed at construction from AuthFlags.
     */
    override val isEnabledFlag: Boolean
        get() = isEnabled
    override val isEnabled: Boolean
        get() = enabled

    override fun bridge(): ArticleWebViewFragment.ArticleWebViewBridge = articleWebViewBridge

    companion object {
        fun ArticleWebViewFragment.openInBrowser() {
            // Does nothing when the fragment has no articleListActivity.
            val split = articleListActivity ?: return
            split.popToFragmentType(fragmentType())
        }
    }
}
