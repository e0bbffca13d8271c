package dk.jp.android.features.articleList

import dk.jp.android.entities.capi.menu.SectionsItem
import extensions.fadeOut
import kotlinx.coroutines.CoroutineScope
import section.SectionOpenMode

/**
 * Selects [sectionsItem] in [fragment], unless it is the section already shown and [mode] asks for no reload.
 */
class SectionSelector(
    private val sectionsItem: SectionsItem,
    private val fragment: ArticleListFragment,
    private val mode: SectionOpenMode,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The body runs when the section differs from the one shown or when the mode is anything
        // but STANDARD; the bottom navigation is updated in every case.
        if (sectionsItem.urlWithFallback != fragment.getSectionUrl() || mode != SectionOpenMode.STANDARD) {
            if (fragment.getSectionUrl() != null) {
                // The fade only applies when a section was already displayed, so the first
                // selection appears without it.
                fragment.fragmentArticleListBinding?.swipeContainer?.fadeOut()
            }
            fragment.applySection(sectionsItem, mode)
            if (fragment.articleListActivity != null) {
                // Only FORCE_EVEN_IF_SAME_AND_RESTART_CONTENT starts the refresh indicator; the
                // other modes clear it.
                fragment.setRefreshing(mode == SectionOpenMode.FORCE_EVEN_IF_SAME_AND_RESTART_CONTENT)
            } else {
                // Without an activity the refresh is deferred until the view is created
                fragment.pendingRefresh.set(true)
            }
        }

        fragment.articleListActivity?.selectBottomNavForTemplate(sectionsItem.urlWithFallback)
    }
}
