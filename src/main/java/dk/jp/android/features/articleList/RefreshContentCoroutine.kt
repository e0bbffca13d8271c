package dk.jp.android.features.articleList

import content.ContentResult
import content.ContentSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ll.z0_2
import network.NetworkMonitor
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class RefreshContentCoroutine(
    val gate: ContentSource,
    val model: ArticleListViewModel
) : suspend (CoroutineScope) -> ContentResult {

    /**
     * Bridges the launched work back to the caller; resume is reached once per invocation, after
     * loadContent returns or the launched work fails.
     */
    override suspend fun invoke(scope: CoroutineScope): ContentResult = suspendCoroutine { continuation ->
        scope.launch(z0_2.b()) {
            continuation.resumeWith(runCatching {
                // Refresh access only when online and not explicitly loading offline content
                if (NetworkMonitor.isConnected() && gate != ContentSource.OFFLINE) {
                    // Access is refreshed before loading so the repository sees current entitlements.
                    model.authManager.suspendRefreshAccess()
                }
                // The frontpage id is derived from the template recorded by ContentLoadContinuation.
                val homeId = withContext(z0_2.c()) {
                    ArticleListViewModel.frontpageIdFor(model.pendingTemplateId.get())
                }
                model.repository.loadContent(gate, homeId)
            })
        }
    }
}
