/*
 * Collects nullable message strings and passes each, null included, to the search results view,
 * switching to the main dispatcher so upstream may emit from any thread.
 */
package dk.jp.android.features.search

import app.ui.binding.SearchBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class SearchMessageEmitter(val binding: SearchBinding) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        onMessage(value)
    }

    private suspend fun onMessage(msg: String?) {
        withContext(Dispatchers.Main) {
            binding.searchResults.setMsg(msg)
        }
    }
}
