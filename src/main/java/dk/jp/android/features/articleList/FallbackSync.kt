/*
 * Runs an online-with-fallback sync through the fragment, logs the result, then reopens the
 * fragment's current section.
 */
package dk.jp.android.features.articleList

import dk.jp.android.entities.capi.menu.SectionsItem
import dk.jp.common.JPLog
import kotlinx.coroutines.CoroutineScope
import section.SectionOpenMode
import app.sync.FetchPolicy

/**
 * Syncs with online fallback and then reloads the current section.
 */
class FallbackSync(
    private val fragment: ArticleListFragment,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val syncResult = fragment.syncWithMethod(FetchPolicy.ONLINE_WITH_FALLBACK)
        JPLog.debug("SYNC_DEBUG_LOG", "constraintEmptyContent.setTechnicalErrorResources() syncResult: $syncResult")
        // Builds a SectionsItem from the current section URL only; the force mode asks for a
        // reopen even though that URL is already shown.
        fragment.openSection(
            SectionsItem(url = fragment.getSectionUrl()),
            SectionOpenMode.FORCE_EVEN_IF_SAME_AND_RESTART_CONTENT
        )
    }
}
