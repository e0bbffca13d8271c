/*
 * Common fragment base: attaching uses a locale-adjusted context, resuming reports the fragment to
 * an ArticleListActivity host, and toolbarConfig defaults to null for subclasses to override.
 */
package dk.jp.android.features.shared

import android.content.Context
import androidx.fragment.app.Fragment
import app.actions.applyLocaleConfiguration
import toolbar.ToolbarConfig
import app.auth.AuthManagerView as HostCallbacks
import dk.jp.android.features.articleList.ArticleListActivity

open class BaseFragment : Fragment() {

    val hostCallbacks: HostCallbacks?
        get() = activity as? HostCallbacks

    open val toolbarConfig: ToolbarConfig?
        get() = null

    val articleListActivity: ArticleListActivity?
        get() = activity as? ArticleListActivity

    override fun onAttach(context: Context) {
        super.onAttach(context.applyLocaleConfiguration())
    }

    override fun onResume() {
        // Skipped when the host is not an ArticleListActivity, and runs before super.onResume.
        articleListActivity?.refreshCurrentFragment(this)
        super.onResume()
    }
}
