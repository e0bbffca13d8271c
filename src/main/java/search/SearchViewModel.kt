/*
 * Drives a paged search screen. search runs the first query on the IO dispatcher and replaces the
 * results, while loadMoreIfNeeded and loadMore fetch further pages with the stored next token and
 * append them. Results, teaser text and view status are StateFlows for the UI, and every change to
 * them is emitted from coroutines on the Main dispatcher. The list may end in one footer row, told
 * apart only by its title: loading, no connection or no more. The loading flag and nextToken
 * together decide, in canLoadMore, whether paging may start.
 */
package search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.res.R
import app.actions.simpleClassName
import app.article2.ArticleRepository
import dk.jp.android.app.JpApplication
import dk.jp.android.entities.capi.searchResults.SearchDocsItem
import dk.jp.android.entities.capi.searchResults.SearchResults
import dk.jp.android.features.shared.StatefullRecyclerView
import dk.jp.common.JPLog
import dk.jp.common.NetworkConnectivityMonitor
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SearchViewModel(private val bffService: ArticleRepository) : ViewModel() {

    /**
     * Written by the IO coroutines and read by canLoadMore on the caller's thread.
     */
    private val loading = atomic(false)
    /**
     * Token from the last response. Null blocks canLoadMore, and with internet it makes
     * updateFooter add the no-more row.
     */
    private val nextToken: MutableStateFlow<String?> = MutableStateFlow(null)
    private val results: MutableStateFlow<List<SearchDocsItem>> =
        MutableStateFlow(emptyList())
    private val teaser: MutableStateFlow<String?> = MutableStateFlow(JpApplication.applicationContext.getString(R.string.search_teaser))
    /**
     * Holds the ViewState name rather than the enum, starting at EMPTY.
     */
    private val status: MutableStateFlow<String> = MutableStateFlow(StatefullRecyclerView.ViewState.EMPTY.name)

    fun getTeaser(): StateFlow<String?> {
        return teaser
    }

    fun getStatus(): StateFlow<String> {
        return status
    }

    fun getResults(): StateFlow<List<SearchDocsItem>> {
        return results
    }

    /**
     * The no-more row is not matched here, so removeLoadingItems keeps it.
     */
    private fun SearchDocsItem.isPlaceholder(): Boolean {
        return this.title == VIEW_LOADING_MORE || this.title == NO_CONNECTION
    }

    private fun showLoadingFooter() {
        // Appended through setResults, which first strips any older placeholder.
        val items = mutableListOf(SearchDocsItem(title = VIEW_LOADING_MORE))

        setResults(items, true)
    }

    /**
     * Reads results.value on Main, after the emissions launched before it, and puts its row in
     * place of any loading or no-connection row, so only one footer shows.
     */
    private fun updateFooter(haveInternet: Boolean) {
        val newItem = when {
            nextToken.value == null && haveInternet -> SearchDocsItem(title = VIEW_NO_MORE)
            !haveInternet -> SearchDocsItem(title = NO_CONNECTION)
            else -> null
        }

        if (newItem != null) {
            viewModelScope.launch(Dispatchers.Main) {
                val newList = results.value.toMutableList()
                newList.removeLoadingItems()
                newList.add(newItem)
                results.emit(newList)
            }
        }
    }

    fun search(query: String) {
        // A blank query returns before any state changes.
        if (query.isBlank()) return

        applyState(StatefullRecyclerView.ViewState.LOADING, teaser = null)
        viewModelScope.launch(Dispatchers.IO) {
            loading.value = true
            val res = bffService.search(query)
            val searchResults = res.data as SearchResults?

            if (searchResults == null) {
                JPLog.e(
                    this@SearchViewModel.simpleClassName(),
                    "Error handling search result",
                    res.error
                )
                applyState(
                    StatefullRecyclerView.ViewState.ERROR,
                    teaser = JpApplication.applicationContext.getString(R.string.search_general_error)
                )
                // Skips the token and footer updates, so nextToken keeps its earlier value.
                return@launch
            } else if (searchResults.numFound == 0) {
                applyState(
                    StatefullRecyclerView.ViewState.EMPTY,
                    teaser = JpApplication.applicationContext.getString(R.string.search_no_results_for, query)
                )
            } else {
                searchResults.searchDocs?.let {
                    setResults(it)
                }
            }
            // Suppose there are twelve hits and next is null. The token becomes null, and
            // updateFooter then appends a no-more row after the twelve items.
            nextToken.emit(searchResults.next)

            if (searchResults.numFound != 0)
                updateFooter(haveInternet = true)

            loading.value = false
        }
    }

    fun emitResults() {
        val newList = results.value.toMutableList()
        // Emits only when a placeholder row was actually removed.
        if (newList.removeLoadingItems()) {
            viewModelScope.launch(Dispatchers.Main) {
                results.emit(newList)
            }
        }
    }

    fun loadMoreIfNeeded(isAtBottom: Boolean) {
        val hasInternet =
            NetworkConnectivityMonitor.isConnected()

        // Suppose the list is at the bottom but nextToken is null. canLoadMore is then false and
        // nothing happens.
        if (!isAtBottom || !canLoadMore()) return

        when {
            hasInternet -> {
                nextToken.value?.let {
                    loadMore(it)
                }
            }

            // Offline, the loading row is swapped for a no-connection row. nextToken is left as it
            // was, so a later call can retry.
            !hasInternet -> {
                showLoadingFooter()
                emitResults()
                updateFooter(hasInternet)

                loading.value = false
            }
        }
    }

    // Drops the loading and no-connection footer rows
    private fun MutableList<SearchDocsItem>.removeLoadingItems(): Boolean {
        return this.removeAll { it.isPlaceholder() }
    }

    fun setResults(
        newResults: List<SearchDocsItem>,
        appendToExistingResults: Boolean = false
    ) {
        // Works on a copy of the current value, so a new list is emitted.
        val newList = results.value.toMutableList()
        if (!appendToExistingResults) {
            newList.clear()
        }

        newList.removeLoadingItems()

        newList.addAll(newResults)

        viewModelScope.launch(Dispatchers.Main) {
            results.emit(newList)
            // After the emission the state becomes NORMAL and the teaser is cleared.
            applyState(StatefullRecyclerView.ViewState.NORMAL, null)
        }
    }

    private fun applyState(
        state: StatefullRecyclerView.ViewState,
        teaser: String?,
    ) {
        viewModelScope.launch(Dispatchers.Main) {
            // Teaser is emitted before status, within one Main coroutine.
            this@SearchViewModel.teaser.emit(teaser)
            status.emit(state.name)
        }
    }

    fun loadMore(query: String) {
        viewModelScope.launch(Dispatchers.IO) {
            loading.value = true
            showLoadingFooter()
            val res = bffService.search(query, true)
            val searchResults = res.data as SearchResults?

            if (searchResults == null) {
                JPLog.e(
                    this@SearchViewModel.simpleClassName(),
                    "Error getting more results",
                    res.error
                )
                loading.value = false
                emitResults()
                // The footer follows live connectivity. Offline, a no-connection row is added.
                // Online, with the token still set, nothing is added, so the next bottom scroll
                // retries.
                updateFooter(NetworkConnectivityMonitor.isConnected())
            } else {
                searchResults.searchDocs?.let {
                    // setResults strips placeholders again before appending the new page.
                    emitResults()
                    setResults(it, true)
                }
                nextToken.emit(searchResults.next)
                // Adds the no-more row only if the new token is null.
                updateFooter(haveInternet = true)
                loading.value = false
            }
        }
    }

    private fun canLoadMore(): Boolean {
        // With loading false and token "abc" this is true. It becomes false if either loading is
        // true or the token is null.
        return !(loading.value || nextToken.value == null)
    }

    companion object {
        /**
         * Sentinel titles that mark the footer rows in the results list.
         */
        private const val VIEW_LOADING_MORE = "VIEW_LOADING_MORE"
        private const val NO_CONNECTION = "NO_CONNECTION"
        private const val VIEW_NO_MORE = "VIEW_NO_MORE"
    }
}
