package dk.jp.android.features.articleList

import dk.jp.android.entities.capi.menu.SectionsItem
import app.actions.fadeOut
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
                fragment.binding?.swipeContainer?.fadeOut()
            }
            fragment.applySection(sectionsItem, mode)
            if (fragment.articleListActivity != null) {
                // Loads the section; only FORCE_EVEN_IF_SAME_AND_RESTART_CONTENT loads it as a
                // refresh, past the view model's guard against a duplicate load.
                fragment.refreshArticles(mode == SectionOpenMode.FORCE_EVEN_IF_SAME_AND_RESTART_CONTENT)
            } else {
                // Without an activity the refresh is deferred until the view is created
                fragment.refreshGate.value = true
            }
        }

        fragment.articleListActivity?.selectBottomNavForTemplate(sectionsItem.urlWithFallback)
    }
}
