/*
 * Launches three concurrent collectors in the caller's scope, routing view-model results, teaser
 * messages and status strings to the adapter and to the two emitter classes.
 */
package dk.jp.android.features.search

import app.ui.binding.SearchBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import search.SearchViewModel

class SearchCollectorLauncher(
    private val vm: SearchViewModel,
    private val fragment: SearchFragment,
    private val binding: SearchBinding
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Results that arrive while resultsAdapter is null are dropped.
        scope.launch { vm.getResults().collect { fragment.resultsAdapter?.setResults(it) } }
        scope.launch { vm.getTeaser().collect(SearchMessageEmitter(binding)) }
        scope.launch { vm.getStatus().collect(SearchStateEmitter(binding)) }
    }
}
