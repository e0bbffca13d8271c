/*
 * Collects state strings and hands each to the search results view's setSaveInstanceState,
 * switching to the main dispatcher first so upstream may run off the main thread.
 */
package dk.jp.android.features.search

import app.ui.binding.SearchBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class SearchStateEmitter(val binding: SearchBinding) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        onState(value)
    }

    private suspend fun onState(state: String) {
        withContext(Dispatchers.Main) {
            binding.searchResults.setSaveInstanceState(state)
        }
    }
}
