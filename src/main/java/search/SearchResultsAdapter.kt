/*
 * Shows a search list in a RecyclerView where every entry is a SearchDocsItem and its title picks
 * the row type. Callers replace the whole list through setResults, which redraws every row.
 * getItemViewType maps sentinel titles to loading, no-more and no-connection rows, and
 * onCreateViewHolder inflates the matching holder. The no-more and no-connection rows share one
 * layout and differ only in the text set when the row is created.
 */
package search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.res.LayoutResources
import app.res.StringResources
import app.ui.binding.NoMoreResultsBinding
import dk.jp.android.entities.capi.searchResults.SearchDocsItem
import java.lang.ref.WeakReference

class SearchResultsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Typed Any, but getItemViewType casts each entry to SearchDocsItem and throws
     * ClassCastException for anything else.
     */
    private val results = mutableListOf<Any>()
    private var loadingHolder: WeakReference<LoadingViewHolder>? = null

    override fun getItemCount(): Int = results.size

    /**
     * Example: an item titled NO_CONNECTION gives type 3, and an ordinary article title gives 1.
     */
    override fun getItemViewType(position: Int): Int {
        val searchResultItem = results[position] as SearchDocsItem
        when(searchResultItem.title) {
            "VIEW_LOADING_MORE" -> {
                return 2
            }
            "VIEW_NO_MORE" -> {
                return 0
            }
            "NO_CONNECTION" -> {
                return 3
            }
            else -> {
                return 1
            }
        }
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    fun setResults(newResults: List<Any>) {
        // Copies the entries, so later changes to newResults have no effect until setResults is
        // called again.
        results.clear()
        results.addAll(newResults)
        refresh()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Notice and loading rows need no data, so only result rows read their item.
        if (holder is SearchResultViewHolder) {
            val searchResultItem = results[position] as SearchDocsItem
            holder.bind(searchResultItem)
        } else if (holder is NoticeViewHolder) {
            holder.bind()
        } else if (holder is LoadingViewHolder) {
            holder.bind()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View
        when (viewType) {
            1 -> {
                itemView = LayoutInflater.from(parent.context).inflate(LayoutResources.search_result_list_item, parent, false)
                return SearchResultViewHolder(itemView)
            }

            2 -> {
                itemView = LayoutInflater.from(parent.context).inflate(LayoutResources.loading_more, parent, false)
                val holder = LoadingViewHolder(itemView)
                // Held weakly so the adapter does not keep the holder alive; only the most
                // recently created loading holder is remembered.
                loadingHolder = WeakReference(holder)
                return holder
            }

            else -> {
                val binding = NoMoreResultsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // Types 0 and 3 reach this branch; only 3 gets the no-internet text.
                if (viewType == 3) { // error
                    binding.tvNoMoreResults.setText(StringResources.loading_no_internet)
                } else {
                    binding.tvNoMoreResults.setText(StringResources.no_more_search_result)
                }
                return NoticeViewHolder(binding.root)
            }
        }
    }
}
