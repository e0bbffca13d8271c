/*
 * Forwards each emitted service page load result to the fragment's binding update, on the main
 * thread, and drops any result that arrives while the fragment has no binding.
 */
package dk.jp.android.features.servicepageView

import dk.jp.android.entities.capi.servicePage.ServicePage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.article2.ReadingListLoadResult

class ServicePageFlowCollector(
    private val scope: CoroutineScope,
    private val fragment: ServicePageFragment
) : FlowCollector<ReadingListLoadResult<ServicePage>> {

    override suspend fun emit(value: ReadingListLoadResult<ServicePage>) {
        // emit returns as soon as the update is launched in scope, so the flow does not wait for
        // the view to change.
        scope.launch(Dispatchers.Main) {
            fragment.binding?.let { binding ->
                with(fragment) { binding.updateServicePage(value) }
            }
        }
    }
}
