/*
 * Starts the drawer menu's work in the given scope as two independent coroutines. One runs
 * SectionsFlowCoroutine, and the other collects the fragment view model's userAccessFlow into
 * UserAccessCollector.
 */
package dk.jp.android.features.drawerMenu

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MenuCoroutineLauncher(private val fragment: DrawerMenuFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scope.launch(block = SectionsFlowCoroutine(fragment))

        scope.launch {
            val viewModel = fragment.viewModel
            viewModel.userAccessFlow.collect(UserAccessCollector(fragment))
        }
    }
}
