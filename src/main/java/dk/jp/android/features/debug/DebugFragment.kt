package dk.jp.android.features.debug

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.sync.FetchPolicy
import utils.findArticleListActivity

class DebugFragment : Fragment() {

    // Asks the hosting article list to reload, going online and falling back to cached data
    private fun reloadArticleList() {
        // Context is read before launching, so the coroutine uses the context as it was at call
        // time; `!!` throws if the fragment is detached.
        val ctx: Context? = context
        lifecycleScope.launch {
            // The safe call makes this a no-op when no article list activity is found.
            findArticleListActivity(ctx!!)?.syncArticles(FetchPolicy.ONLINE_WITH_FALLBACK)
        }
    }
}
