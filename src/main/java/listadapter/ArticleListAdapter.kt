/*
 * The adapter contract that the article list fragment and the sticky header use.
 */
package listadapter

import android.content.Context
import app.stickyheader.StickyHeaderListener
import kotlinx.coroutines.flow.MutableStateFlow
import listitems.ArticleListItem

/** The article list adapter as its fragment and the sticky header see it. */
interface ArticleListAdapter : StickyHeaderListener {
    val headerStateFlow: MutableStateFlow<Boolean>

    fun hasNoItems(): Boolean

    /**
     * The map keys are row positions, the same keys ArticleListData holds.
     */
    fun updateContent(context: Context?, updatedArticleListContentMap: Map<Int, ArticleListItem>)

    fun onPause()

    fun onResume()

    fun loadingState(): MutableStateFlow<Boolean>
}
