/*
 * Implements the article callbacks for a web-view article fragment. Sharing builds a plain-text
 * send intent, the give-article click launches view monitoring on the main dispatcher, and closing
 * posts navigation back through the hosting list activity. The give-article flag and the
 * reading-list handler are both captured once, when the object is constructed.
 */
package dk.jp.android.features.articleWebView

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import article.ArticleCallbacks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.res.AuthFlags
import article.ReadingListHandler
import android.view.View

internal class ArticleWebViewCallbacks(
    private val fragment: ArticleWebViewFragment,
    private val view: View
) : ArticleCallbacks {
    private val articleWebViewBridge: ArticleWebViewFragment.ArticleWebViewBridge = fragment.bridge
    private val enabled: Boolean = AuthFlags.defaultFlag03

    override fun onShareArticle(articleUrlString: String, subject: String?) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"

        // A null or blank subject is skipped, so the intent carries only the URL text; otherwise
        // the subject is trimmed first.
        if (!subject.isNullOrBlank()) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject.trim())
        }

        intent.putExtra(Intent.EXTRA_TEXT, articleUrlString)
        fragment.startIntentSafely(view, intent)
    }

    override fun onGiveArticleClicked(articleId: Int) {
        fragment.lifecycleScope.launch(Dispatchers.Main) { fragment.monitorView(view) }
    }

    override fun onCloseArticle() {
        // Posted, so navigation runs later from the view's message queue; openInBrowser does
        // nothing when articleListActivity is null.
        view.post { fragment.openInBrowser() }
    }

    /**
     * Fixed at construction from AuthFlags.
     */
    override val isGiveArticleEnabled: Boolean
        get() = enabled

    override val readingListHandler: ReadingListHandler
        get() = articleWebViewBridge

    companion object {
        fun ArticleWebViewFragment.openInBrowser() {
            val split = articleListActivity ?: return
            split.navigateBackTo(closeButtonType)
        }
    }
}
