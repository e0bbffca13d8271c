/*
 * Collects the presenter's section lists while the calling coroutine runs, and rebuilds the drawer
 * menu with each list.
 */
package dk.jp.android.features.drawerMenu

import kotlinx.coroutines.CoroutineScope

/** Shows every section list the presenter emits in the drawer. */
internal class SectionsFlowCoroutine(private val fragment: DrawerMenuFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewModel.getSectionsFlow().collect { sections ->
            fragment.showSections(sections)
        }
    }
}
