/*
 * Gives every article list adapter its own loading flag, starting false. loadingState returns the
 * mutable flow itself, so anyone holding it can both read and set the state.
 */
package app.articlelist

import androidx.recyclerview.widget.RecyclerView
import holders.ArticleViewHolder
import kotlinx.coroutines.flow.MutableStateFlow
import listadapter.ArticleListAdapter

/** The RecyclerView adapter base of the article list, with the list's loading state. */
abstract class ArticleListAdapterBase : RecyclerView.Adapter<ArticleViewHolder>(), ArticleListAdapter {

    private val loading = MutableStateFlow(false)

    override fun loadingState(): MutableStateFlow<Boolean> = loading
}
