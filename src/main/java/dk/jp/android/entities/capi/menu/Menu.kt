/*
 * Models a menu of optional default start pages and a tree of section items. frontpageIds joins
 * two fixed keys from ArticleListViewModel with the ids extracted from every section url,
 * recursing into children.
 */
package dk.jp.android.entities.capi.menu

import com.google.firebase.firestore.IgnoreExtraProperties
import dk.jp.android.entities.WhenSavedFromBFFInterface
import dk.jp.android.features.articleList.ArticleListViewModel
import kotlinx.serialization.Serializable
import app.actions.extractTemplateOrSectionId

@IgnoreExtraProperties
@Serializable
data class Menu(
    var defaultStartPages: DefaultStartPages? = null,
    var sections: List<SectionsItem>? = null
) : WhenSavedFromBFFInterface {
    override var whenSavedFromBFF: Long? = null

    /**
     * Rebuilt on each read; the set keeps one copy of an id that matches a fixed key.
     */
    val frontpageIds: Set<String>
        get() = mutableSetOf(ArticleListViewModel.getFrontPageKey(), ArticleListViewModel.getLatestNewsKey()).apply {
            sections?.getSectionIds()?.let { addAll(it) }
        }

    // Collects the section ids of all menu items, including nested children.
    private fun List<SectionsItem>.getSectionIds(): MutableSet<String> = mutableSetOf<String>().also {
        // Null children are dropped before recursing, so they add no ids.
        forEach { section ->
            section.children?.let { children -> children.filterNotNull() }
                ?.getSectionIds()?.let { sectionsIds -> it.addAll(sectionsIds) }
            section.url?.extractTemplateOrSectionId()?.let { sectionId -> it.add(sectionId) }
        }
    }

    /**
     * Only top-level sections are searched; null when none match or sections is null.
     */
    val firstJPPolAudioMenuItem get() = sections?.find { it.type == "podcast_jppolaudio" }
}
